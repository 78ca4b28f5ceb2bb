/*
 * Base for all the SSO events shown here. Each event passes its framework EventType to Event and
 * keeps the AaaService that raised it.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.mirodex.Event;
import com.mirodex.EventType;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;

public abstract class SsoEvent extends Event {

    /**
     * Callback actions reach shared state through this context, for example the cookie store that
     * AuthenticatedCallbackAction reads.
     */
    private final AaaService context;

    public SsoEvent(final AaaService context, final EventType eventType) {
        super(eventType);
        this.context = context;
    }

    public AaaService getContext() {
        return context;
    }
}
