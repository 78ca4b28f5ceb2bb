package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.SsoEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * The login attempt has ended (load failure, error or cancel): stops the web view and cancels the login timers;
 * first action of the LOGIN_RESPONSE_FAILED, LOGIN_ERROR, LOGIN_CANCEL and LOGIN_CANCELLED transitions of
 * WAITING_LOGIN_RESPONSE and AUTHENTICATING.
 */
public class LoginFailAction extends SimpleAction<SsoEvent> {

    public LoginFailAction() {
        super("LoginFailAction", SsoEvent.class);
    }

    @Override
    public void perform(final SsoEvent event) throws FsmException {
        final AaaService ctx = event.getContext();
        logger.debug("LoginFailAction: {}", event);
        ctx.getScheduler().cancelGroup(AaaService.LOGIN_TASKS);
        ctx.getWebAuthenticator().stop();
    }
}
