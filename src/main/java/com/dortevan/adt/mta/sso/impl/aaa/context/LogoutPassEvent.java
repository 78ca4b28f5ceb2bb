/*
 * Event with no data beyond its context, tagged EVENT_LOGOUT_PASS.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

public class LogoutPassEvent extends SsoEvent {

    public LogoutPassEvent(final AaaService context) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_LOGOUT_PASS);
    }
}
