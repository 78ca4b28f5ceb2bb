/*
 * Reports a failed logout as EVENT_LOGOUT_FAIL with a message, paired with LogoutPassEvent; the
 * message is stored as given, and null is accepted.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class LogoutFailEvent extends BaseEvent {

    private String message;

    public LogoutFailEvent(AccessProtocolImpl api, String message) {
        super(api, StateEvent.EVENT_LOGOUT_FAIL);

        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
