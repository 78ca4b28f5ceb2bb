/*
 * Common root of the event types in this package: each event ties an EventType to the
 * AccessProtocolImpl it was built with, plus an optional tag.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.mirodex.Event;
import com.mirodex.EventType;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;

public abstract class BaseEvent extends Event {
    private final AccessProtocolImpl api;
    private final String tag;

    public BaseEvent(AccessProtocolImpl api, EventType type) {
        this(api, type, null);
    }

    public BaseEvent(AccessProtocolImpl api, EventType type, String tag) {
        super(type);

        // Rejecting a null api here means every subclass can call getApi without its own check;
        // the tag may still be null.
        if (null == api) {
            throw new IllegalArgumentException("ssoAPI required for constructor");
        }

        this.api = api;
        this.tag = tag;
    }

    public AccessProtocolImpl getApi() {
        return api;
    }

    public String getTag() {
        return tag;
    }
}
