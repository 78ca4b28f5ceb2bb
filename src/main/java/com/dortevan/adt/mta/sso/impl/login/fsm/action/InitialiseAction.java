/*
 * On initialise, copies the service details and the payload from the event into the shared
 * ProfileStore. Later actions read them from there: LoginAction reads the details,
 * LoginActionHandler reads the payload.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.InitialiseEvent;
import com.dortevan.adt.mta.sso.impl.login.ProfileStore;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Stores the service details and the onBehalfOf payload in the ProfileStore.
 * Registered with addActions on NOT_READY__NOT_READY__INITIALISE (1st).
 */
public class InitialiseAction extends SimpleAction<InitialiseEvent> {

    public InitialiseAction() {
        super("InitialiseAction", InitialiseEvent.class);
    }

    @Override
    public void perform(final InitialiseEvent event) throws FsmException {
        logger.debug("InitialiseAction: {}", event);
        final ProfileStore profileStore = event.getApi().getProfileStore();
        // LoginAction reads the details from the store rather than from its own event, so this
        // must run before any login.
        profileStore.setServiceDetails(event.getDetails());
        profileStore.setPayload(event.getPayload());
    }
}
