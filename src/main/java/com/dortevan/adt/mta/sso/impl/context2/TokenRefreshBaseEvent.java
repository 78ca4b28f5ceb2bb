/*
 * Shared base for the token refresh request, response and error events; each carries the
 * TokenValueHolder given at construction, along with a tag and an event type chosen by the
 * subclass.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.mirodex.EventType;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.login.TokenValueHolder;

public abstract class TokenRefreshBaseEvent extends BaseEvent {

    private final TokenValueHolder session;

    public TokenRefreshBaseEvent(AccessProtocolImpl api, EventType type,
            String tag, TokenValueHolder session) {
        super(api, type, tag);
        this.session = session;
    }

    public TokenValueHolder getSession() {
        return session;
    }
}
