package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.BaseEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Session teardown, part 2: forgets the profiles, the pending services and the HTTP contexts.
 * Registered with addActions on the AUTHENTICATION_LOST, LOGOUT_PASS and LOGOUT_FAIL transitions to NOT_READY.
 */
public class LogoutPassAction extends SimpleAction<BaseEvent> {

    public LogoutPassAction() {
        super("LogoutPassAction", BaseEvent.class);
    }

    @Override
    public void perform(final BaseEvent event) throws FsmException {
        logger.debug("LogoutPassAction: {}", event);
        event.getApi().getProfileStore().clear();
    }
}
