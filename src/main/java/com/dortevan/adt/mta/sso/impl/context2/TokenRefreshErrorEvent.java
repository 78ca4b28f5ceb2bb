/*
 * Reports a failed token refresh as EVENT_TOKEN_REFRESH_ERROR, keeping the session holder from the
 * base class plus a status code and a message.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.login.TokenValueHolder;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class TokenRefreshErrorEvent extends TokenRefreshBaseEvent {

    /**
     * A boxed Integer, so it may be null, and callers that unbox it must check first.
     */
    private final Integer statusCode;
    private final String message;

    public TokenRefreshErrorEvent(AccessProtocolImpl api, String tag,
            TokenValueHolder session, Integer statusCode, String message) {
        super(api, StateEvent.EVENT_TOKEN_REFRESH_ERROR, tag, session);

        this.statusCode = statusCode;
        this.message = message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
