/*
 * Asks for a token for one named service as EVENT_SERVICE_TOKEN_REQUEST; it uses the two-argument
 * BaseEvent constructor, so its tag is always null.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class ServiceTokenRequestEvent extends BaseEvent {

    private final String serviceName;

    public ServiceTokenRequestEvent(AccessProtocolImpl api, String serviceName) {
        super(api, StateEvent.EVENT_SERVICE_TOKEN_REQUEST);

        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
