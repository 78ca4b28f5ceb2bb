/*
 * Arms a single timer for the first landing page of a login. If no page load cancels the
 * LOGIN_TASKS group first, a LoginErrorEvent with reason "timeout" fires for that page after
 * SOCKET_TIMEOUT_MILLIS.
 */
package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.SsoAPIParameters;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginErrorEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import java.net.URI;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Arms the login-wait timer: no page loaded in time gives a LoginErrorEvent "timeout"; third action of
 * UNAUTHENTICATED__WAITING_LOGIN_RESPONSE__LOGIN.
 */
public class LoginWaitAction extends SimpleAction<LoginEvent> {

    public LoginWaitAction() {
        super("LoginWaitAction", LoginEvent.class);
    }

    @Override
    public void perform(final LoginEvent event) throws FsmException {
        final AaaService ctx = event.getContext();
        // LoginAction runs first in the same transition and has already set this value to the
        // current entry of the landing-page list.
        final URI landingPage = ctx.getSettings().getLandingPage().getValue();
        logger.debug("LoginWaitAction: landingPage={}", landingPage);
        // The timer belongs to the LOGIN_TASKS group, so LoginResponseAction's cancelGroup drops
        // it as soon as a page loads.
        ctx.schedule(new LoginErrorEvent(ctx, landingPage, "timeout"),
                SsoAPIParameters.SOCKET_TIMEOUT_MILLIS, AaaService.LOGIN_TASKS);
    }
}
