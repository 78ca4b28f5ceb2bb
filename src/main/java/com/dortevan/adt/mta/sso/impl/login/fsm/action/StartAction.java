package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.DefaultEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Starts the SSO machine; the AAA machine is already started by the AaaService constructor.
 * Registered with addActions on NULL__NOT_READY__START.
 */
public class StartAction extends SimpleAction<DefaultEvent> {

    public StartAction() {
        super("StartAction", DefaultEvent.class);
    }

    @Override
    public void perform(final DefaultEvent event) throws FsmException {
        logger.debug("StartAction: {}", event);
    }
}
