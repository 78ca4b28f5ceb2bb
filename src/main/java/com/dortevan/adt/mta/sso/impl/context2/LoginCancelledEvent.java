/*
 * Raises EVENT_LOGIN_CANCELLED, a separate type from the EVENT_LOGIN_CANCEL used by
 * LoginCancelEvent; it holds only the api.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class LoginCancelledEvent extends BaseEvent {
    public LoginCancelledEvent(AccessProtocolImpl api) {
        super(api, StateEvent.EVENT_LOGIN_CANCELLED);
    }
}
