/*
 * Carries a Serializable payload under the EVENT_INITIALISE type, together with the AaaService
 * context inherited from SsoEvent.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import java.io.Serializable;

public class InitialiseEvent extends SsoEvent {

    /**
     * The payload is stored as given and returned unchanged by getPayload; nothing here inspects
     * its contents.
     */
    private final Serializable payload;

    public InitialiseEvent(final AaaService context, final Serializable payload) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_INITIALISE);
        this.payload = payload;
    }

    public Serializable getPayload() {
        return payload;
    }

}
