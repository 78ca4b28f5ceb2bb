package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.LogoutEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Asks the AAA service to log out; it answers with logoutPass or logoutFail.
 * Registered with addActions on READY__READY__LOGOUT and FAILED__FAILED__LOGOUT.
 */
public class LogoutAction extends SimpleAction<LogoutEvent> {

    public LogoutAction() {
        super("LogoutAction", LogoutEvent.class);
    }

    @Override
    public void perform(final LogoutEvent event) throws FsmException {
        logger.debug("LogoutAction: {}", event);
        event.getApi().getAaaService().logout();
    }
}
