/*
 * Event with no data beyond its context, tagged EVENT_LOGIN_RETRY.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

public class LoginRetryEvent extends SsoEvent {

    public LoginRetryEvent(final AaaService context) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_LOGIN_RETRY);
    }

}
