package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.SsoEvent;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * The session has ended: removes the session cookies from the client store; first action of the AUTHENTICATED and
 * STATUS_UNAVAILABLE __UNAUTHENTICATED__LOGOUT_PASS/_FAIL transitions and of
 * STATUS_UNAVAILABLE__UNAUTHENTICATED__STATUS_CHECK_RESPONSE__UNAUTHENTICATED.
 */
public class LogoutPassAction extends SimpleAction<SsoEvent> {

    public LogoutPassAction() {
        super("LogoutPassAction", SsoEvent.class);
    }

    @Override
    public void perform(final SsoEvent event) throws FsmException {
        logger.debug("LogoutPassAction: {}", event);
        event.getContext().removeSessionCookies();
    }
}
