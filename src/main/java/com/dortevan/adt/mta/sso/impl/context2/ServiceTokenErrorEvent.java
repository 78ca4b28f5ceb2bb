/*
 * Reports a token service error as EVENT_SERVICE_TOKEN_ERROR; unlike the profile error event, the
 * caller supplies the category, and getCategory returns it unchanged.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class ServiceTokenErrorEvent extends ServiceErrorEvent {
    public ServiceTokenErrorEvent(AccessProtocolImpl api, String tag, 
            String serviceCategory, Integer errorCode, String errorMessage) {
        super(api, StateEvent.EVENT_SERVICE_TOKEN_ERROR, tag, 
                serviceCategory, errorCode, errorMessage);
    }
}
