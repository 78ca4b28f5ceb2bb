/*
 * Starts a login attempt by wrapping the event's URIs in a RetryList. That list is stored in the
 * settings, and its current entry is recorded as the landing page for the following actions of the
 * transition to use.
 */
package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.login.RetryList;

import java.net.URI;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Sets up the landing-page failover list and the landing page tried first; first action of
 * UNAUTHENTICATED__WAITING_LOGIN_RESPONSE__LOGIN.
 */
public class LoginAction extends SimpleAction<LoginEvent> {

    public LoginAction() {
        super("LoginAction", LoginEvent.class);
    }

    @Override
    public void perform(final LoginEvent event) throws FsmException {
        final AaaService ctx = event.getContext();
        final RetryList<URI> landingPages = new RetryList<>(event.getUris());
        logger.debug("LoginAction: {}", landingPages);
        // Timers still pending from an earlier attempt, such as a timeout LoginErrorEvent or a
        // LoginRetryEvent, are cancelled so they cannot fire into this new attempt.
        ctx.getScheduler().cancelGroup(AaaService.LOGIN_TASKS);
        ctx.getSettings().setLandingPages(landingPages);
        // LoginWaitAction runs later in the same transition and reads this value to name the page
        // in its timeout event.
        ctx.getSettings().getLandingPage().setValue(landingPages.current());
    }
}
