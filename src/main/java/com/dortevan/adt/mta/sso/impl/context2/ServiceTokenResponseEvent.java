package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class ServiceTokenResponseEvent extends BaseEvent {

    private String token;
    private LoginProfile profile;

    public ServiceTokenResponseEvent(AccessProtocolImpl api, String tag, String token, LoginProfile profile) {
        super(api, StateEvent.EVENT_SERVICE_TOKEN_RESPONSE, tag);

        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public LoginProfile getProfile() {
        return profile;
    }
}
