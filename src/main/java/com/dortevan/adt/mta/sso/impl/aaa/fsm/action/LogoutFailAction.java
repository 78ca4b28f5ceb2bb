package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.SsoEvent;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * The session has ended: stops the status poll and forgets its target; on the AUTHENTICATED and STATUS_UNAVAILABLE
 * __UNAUTHENTICATED__LOGOUT_PASS/_FAIL and __STATUS_CHECK_RESPONSE__UNAUTHENTICATED transitions.
 */
public class LogoutFailAction extends SimpleAction<SsoEvent> {

    public LogoutFailAction() {
        super("LogoutFailAction", SsoEvent.class);
    }

    @Override
    public void perform(final SsoEvent event) throws FsmException {
        logger.debug("LogoutFailAction: {}", event);
        event.getContext().stopStatusCheck();
    }
}
