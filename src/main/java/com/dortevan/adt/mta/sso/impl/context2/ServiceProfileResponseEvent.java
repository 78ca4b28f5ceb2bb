/*
 * Delivers a LoginProfile as EVENT_SERVICE_PROFILE_RESPONSE, passing the tag on to BaseEvent; the
 * profile is stored as given and can only be read back through getProfile.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class ServiceProfileResponseEvent extends BaseEvent {

    private LoginProfile profile;

    public ServiceProfileResponseEvent(AccessProtocolImpl api, String tag, LoginProfile profile) {
        super(api, StateEvent.EVENT_SERVICE_PROFILE_RESPONSE, tag);

        this.profile = profile;
    }

    public LoginProfile getProfile() {
        return profile;
    }
}
