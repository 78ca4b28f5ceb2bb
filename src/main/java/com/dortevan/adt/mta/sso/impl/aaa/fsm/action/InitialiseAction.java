/*
 * Copies the payload carried by the initialise event into the service settings, without checking
 * it or changing any other state.
 */
package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.InitialiseEvent;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Keeps the client payload in the settings; registered on NOT_READY__UNAUTHENTICATED__INITIALISE and
 * UNAUTHENTICATED__UNAUTHENTICATED__INITIALISE.
 */
public class InitialiseAction extends SimpleAction<InitialiseEvent> {

    public InitialiseAction() {
        super("InitialiseAction", InitialiseEvent.class);
    }

    @Override
    public void perform(final InitialiseEvent event) throws FsmException {
        logger.debug("InitialiseAction: {}", event);
        // There is no null check, so a null payload is stored as it is.
        event.getContext().getSettings().setPayload(event.getPayload());
    }
}
