/*
 * Carries a logout failure message under the EVENT_LOGOUT_FAIL type. LogoutFailCallbackAction
 * reads it through getMessage and passes it to onLogoutFail.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

public class LogoutFailEvent extends SsoEvent {

    private final String message;

    public LogoutFailEvent(final AaaService context, final String message) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_LOGOUT_FAIL);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
