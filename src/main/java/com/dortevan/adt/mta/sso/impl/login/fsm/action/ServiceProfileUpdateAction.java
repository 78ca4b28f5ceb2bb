/*
 * Takes every service currently pending in the ProfileStore and asks the API to request a service
 * token for each one, one after another, with no wait between requests. The replies come back
 * later as token-response events.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.ServiceProfileResponseEvent;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;

import java.util.ArrayList;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Fires the service-token request of every pending service at once.
 * Registered with addActions on SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_PROFILE_RESPONSE.
 */
public class ServiceProfileUpdateAction extends SimpleAction<ServiceProfileResponseEvent> {

    public ServiceProfileUpdateAction() {
        super("ServiceProfileUpdateAction", ServiceProfileResponseEvent.class);
    }

    @Override
    public void perform(final ServiceProfileResponseEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        // The loop runs over a copy of the keys, so changes made to the pending map while requests
        // are issued cannot disturb it.
        for (final String service : new ArrayList<>(api.getProfileStore().getPendingServices().keySet())) {
            logger.debug("ServiceProfileUpdateAction: service={}", service);
            api.serviceTokenRequest(service);
        }
    }
}
