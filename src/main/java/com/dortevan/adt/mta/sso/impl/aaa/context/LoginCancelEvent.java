/*
 * Event with no data beyond its context, tagged EVENT_LOGIN_CANCEL. Kept separate from
 * LoginCancelledEvent.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

public class LoginCancelEvent extends SsoEvent {

    public LoginCancelEvent(final AaaService context) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_LOGIN_CANCEL);
    }

}
