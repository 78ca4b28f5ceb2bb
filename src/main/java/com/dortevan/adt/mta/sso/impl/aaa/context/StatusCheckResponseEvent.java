/*
 * Carries the SessionState result of a status check under the EVENT_STATUS_CHECK_RESPONSE type.
 * Being a TimedEvent, it also has a timeout that starts at the default.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.xml.SessionState;

public class StatusCheckResponseEvent extends TimedEvent {

    /**
     * Assigned once in the constructor and not changed by this class.
     */
    private SessionState status;

    public StatusCheckResponseEvent(final AaaService context, final SessionState status) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_STATUS_CHECK_RESPONSE);
        this.status = status;
    }

    public SessionState getStatus() {
        return status;
    }

}
