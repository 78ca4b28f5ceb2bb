package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginCancelEvent;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * An API login cancel drops the session cookies the aborted login may have obtained; on the WAITING_LOGIN_RESPONSE
 * and AUTHENTICATING __UNAUTHENTICATED__LOGIN_CANCEL transitions.
 */
public class LoginCancelUnauthenticatedAction extends SimpleAction<LoginCancelEvent> {

    public LoginCancelUnauthenticatedAction() {
        super("LoginCancelUnauthenticatedAction", LoginCancelEvent.class);
    }

    @Override
    public void perform(final LoginCancelEvent event) throws FsmException {
        logger.debug("LoginCancelUnauthenticatedAction: {}", event);
        event.getContext().removeSessionCookies();
    }
}
