/*
 * Reports a profile service error as EVENT_SERVICE_PROFILE_ERROR and always sets the category to
 * "Profile", so callers supply only the tag, code and message.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class ServiceProfileErrorEvent extends ServiceErrorEvent {
    public ServiceProfileErrorEvent(AccessProtocolImpl api, String tag, 
            Integer errorCode, String errorMessage) {
        super(api, StateEvent.EVENT_SERVICE_PROFILE_ERROR, tag, "Profile", errorCode, errorMessage);
    }
}
