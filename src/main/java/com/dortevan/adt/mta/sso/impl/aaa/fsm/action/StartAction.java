package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.GenericEvent;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Nothing to prepare: AaaService set up its cookie manager when it was built; registered on NULL__NOT_READY__START.
 */
public class StartAction extends SimpleAction<GenericEvent> {

    public StartAction() {
        super("StartAction", GenericEvent.class);
    }

    @Override
    public void perform(final GenericEvent event) throws FsmException {
        logger.debug("StartAction: {}", event);
    }
}
