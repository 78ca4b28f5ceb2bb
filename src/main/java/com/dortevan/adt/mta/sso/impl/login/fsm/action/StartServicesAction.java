/*
 * Takes the payload carried by the INITIALISE event and hands it to the AAA service that the
 * event's API object returns. It runs as the fourth action on that transition, after
 * ValidateConfigAction, the third.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.InitialiseEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Initialises the AAA service with the onBehalfOf payload.
 * Registered with addActions on NOT_READY__NOT_READY__INITIALISE (4th).
 */
public class StartServicesAction extends SimpleAction<InitialiseEvent> {

    public StartServicesAction() {
        super("StartServicesAction", InitialiseEvent.class);
    }

    @Override
    public void perform(final InitialiseEvent event) throws FsmException {
        logger.debug("StartServicesAction: {}", event);
        // Logging comes first, so the event is recorded even if initialise throws. Anything
        // initialise throws leaves perform unchanged.
        event.getApi().getAaaService().initialise(event.getPayload());
    }
}
