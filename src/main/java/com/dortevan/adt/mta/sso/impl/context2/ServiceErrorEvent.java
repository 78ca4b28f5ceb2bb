/*
 * Shared base for service failures: each subclass chooses the event type, and callers supply the
 * tag, error code and message.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.mirodex.EventType;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;

public abstract class ServiceErrorEvent extends BaseEvent {
    private final String serviceCategory;
    /**
     * A boxed Integer, so null is accepted here.
     */
    private final Integer errorCode;
    private final String errorMessage;

    public ServiceErrorEvent(AccessProtocolImpl api, EventType type, String tag,
            String serviceCategory, Integer errorCode, String errorMessage) {
        super(api, type, tag);

        this.serviceCategory = serviceCategory;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the category passed in by the subclass, for example "Profile" from
     * ServiceProfileErrorEvent.
     */
    public String getCategory() {
        return serviceCategory;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
