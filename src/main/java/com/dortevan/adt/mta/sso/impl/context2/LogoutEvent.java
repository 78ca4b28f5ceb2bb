/*
 * Raises EVENT_LOGOUT for the given api, with a null tag and no other data.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class LogoutEvent extends BaseEvent {
    public LogoutEvent(AccessProtocolImpl api) {
        super(api, StateEvent.EVENT_LOGOUT);
    }
}
