/*
 * Moves the stored landing-page list on to its next URI and records that URI as the current
 * landing page. It then schedules a fresh timeout for the new page.
 */
package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.SsoAPIParameters;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginErrorEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginRetryEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import java.net.URI;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Fails over to the next landing page and re-arms the login-wait timer; first action of the LOGIN_RETRY self-
 * transitions of WAITING_LOGIN_RESPONSE and AUTHENTICATING.
 */
public class LoginRetryRequestAction extends SimpleAction<LoginRetryEvent> {

    public LoginRetryRequestAction() {
        super("LoginRetryRequestAction", LoginRetryEvent.class);
    }

    @Override
    public void perform(final LoginRetryEvent event) throws FsmException {
        final AaaService ctx = event.getContext();
        // Reached after a failure: LoginErrorAction scheduled the LoginRetryEvent 1000 ms after a
        // load error or timeout.
        final URI landingPage = ctx.getSettings().getLandingPages().next();
        logger.debug("LoginRetryRequestAction: landingPage={}", landingPage);
        ctx.getSettings().getLandingPage().setValue(landingPage);
        // This is the same timeout that LoginWaitAction arms, but it names the new page, so each
        // retried page gets a full SOCKET_TIMEOUT_MILLIS. Putting it in LOGIN_TASKS lets a page
        // load (LoginResponseAction) or a failure or cancel (LoginFailAction) remove it.
        ctx.schedule(new LoginErrorEvent(ctx, landingPage, "timeout"),
                SsoAPIParameters.SOCKET_TIMEOUT_MILLIS, AaaService.LOGIN_TASKS);
    }
}
