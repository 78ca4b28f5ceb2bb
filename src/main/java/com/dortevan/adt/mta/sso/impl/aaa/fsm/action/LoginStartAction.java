package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginEvent;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Makes sure the web view exists (created on this AAA thread); second action of
 * UNAUTHENTICATED__WAITING_LOGIN_RESPONSE__LOGIN.
 */
public class LoginStartAction extends SimpleAction<LoginEvent> {

    public LoginStartAction() {
        super("LoginStartAction", LoginEvent.class);
    }

    @Override
    public void perform(final LoginEvent event) throws FsmException {
        logger.debug("LoginStartAction: {}", event);
        event.getContext().getWebAuthenticator();
    }
}
