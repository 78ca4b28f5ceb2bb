/*
 * Answers a service token request as EVENT_SERVICE_TOKEN_RESPONSE, holding the service name, the
 * returned LoginProfile and a tag passed on to BaseEvent.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class ServiceTokenResponseEvent extends BaseEvent {

    /**
     * Set only in the constructor and exposed through getters alone, though the field is not
     * declared final.
     */
    private String serviceName;
    private LoginProfile profile;

    public ServiceTokenResponseEvent(AccessProtocolImpl api, String tag, String serviceName, LoginProfile profile) {
        super(api, StateEvent.EVENT_SERVICE_TOKEN_RESPONSE, tag);

        this.serviceName = serviceName;
        this.profile = profile;
    }

    public String getServiceName() {
        return serviceName;
    }

    public LoginProfile getProfile() {
        return profile;
    }
}
