/*
 * Asks for a profile update for one service type as EVENT_UPDATE_PROFILE; the service type is
 * fixed at construction, while the profile name starts null and is filled in later through
 * setProfileName.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class UpdateProfileEvent extends BaseEvent {
    private final ServiceType serviceType;
    private String profileName;

    public UpdateProfileEvent(AccessProtocolImpl api, ServiceType serviceType) {
        super(api, StateEvent.EVENT_UPDATE_PROFILE);

        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }
}
