/*
 * Event with no data beyond its context, tagged EVENT_LOGOUT.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

public class LogoutEvent extends SsoEvent {

    public LogoutEvent(final AaaService context) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_LOGOUT);
    }

}
