/*
 * Starts setup as EVENT_INITIALISE, carrying service details and a serializable payload; both are
 * set once at construction and, unlike the api that BaseEvent requires, are not checked for null.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.ServiceDetails;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

import java.io.Serializable;

public class InitialiseEvent extends BaseEvent {

    private final ServiceDetails details;
    private final Serializable payload;

    public InitialiseEvent(AccessProtocolImpl api, ServiceDetails details, Serializable payload) {
        super(api, StateEvent.EVENT_INITIALISE);

        this.details = details;
        this.payload = payload;
    }

    public ServiceDetails getDetails() {
        return details;
    }

    public Serializable getPayload() {
        return payload;
    }
}
