/*
 * Adds a mutable timeout to SsoEvent for events that need one. Subclasses such as
 * InitialiseStatusCheckEvent and StatusCheckResponseEvent pick up the default automatically.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.mirodex.EventType;
import com.dortevan.adt.mta.sso.SsoAPIParameters;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;

public abstract class TimedEvent extends SsoEvent {

    private long timeout;

    public TimedEvent(final AaaService context, final EventType eventType) {
        super(context, eventType);
        // The constructor sets SsoAPIParameters.DEFAULT_TIMEOUT through setTimeout, so every
        // instance starts with that value until a caller changes it.
        setTimeout(SsoAPIParameters.DEFAULT_TIMEOUT);
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(final long timeout) {
        this.timeout = timeout;
    }
}
