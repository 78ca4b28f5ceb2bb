/*
 * Event with no data beyond its context, tagged EVENT_STATUS_CHECK_REQUEST.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

public class StatusCheckRequestEvent extends SsoEvent {

    public StatusCheckRequestEvent(final AaaService context) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_STATUS_CHECK_REQUEST);
    }
}
