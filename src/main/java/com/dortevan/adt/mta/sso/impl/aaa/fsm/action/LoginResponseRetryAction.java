/*
 * Resets the stored landing-page RetryList once the login form has been reached. A later failure
 * then starts failover from a reset list and not from where the earlier retries left it.
 */
package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;
import com.dortevan.adt.mta.sso.impl.login.RetryList;

import java.net.URI;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * The login form has been reached, so the landing-page failover starts afresh; last action of
 * WAITING_LOGIN_RESPONSE__AUTHENTICATING__LOGIN_RESPONSE.
 */
public class LoginResponseRetryAction extends SimpleAction<LoginResponseEvent> {

    public LoginResponseRetryAction() {
        super("LoginResponseRetryAction", LoginResponseEvent.class);
    }

    @Override
    public void perform(final LoginResponseEvent event) throws FsmException {
        // No null check is made: LoginAction set the list when the login began, and in the actions
        // shown only LoginCancelAction clears it, on the way back to UNAUTHENTICATED.
        final RetryList<URI> landingPages = event.getContext().getSettings().getLandingPages();
        logger.debug("LoginResponseRetryAction: {}", landingPages);
        landingPages.reset();
    }
}
