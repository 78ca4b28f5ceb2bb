/*
 * Counterpart of the status-available event: it raises EVENT_AUTHENTICATION_STATUS_UNAVAILABLE and
 * holds nothing but the api from BaseEvent.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class AuthenticationStatusUnavailableEvent extends BaseEvent {
    public AuthenticationStatusUnavailableEvent(AccessProtocolImpl api) {
        super(api, StateEvent.EVENT_AUTHENTICATION_STATUS_UNAVAILABLE);
    }
}
