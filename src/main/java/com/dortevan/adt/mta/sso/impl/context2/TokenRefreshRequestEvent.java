/*
 * Asks for a token refresh as EVENT_TOKEN_REFRESH_REQUEST; everything it carries, the tag and the
 * session holder, is held by TokenRefreshBaseEvent.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.login.TokenValueHolder;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

public class TokenRefreshRequestEvent extends TokenRefreshBaseEvent {

    public TokenRefreshRequestEvent(AccessProtocolImpl api, String tag,
            TokenValueHolder session) {
        super(api, StateEvent.EVENT_TOKEN_REFRESH_REQUEST, tag, session);
    }
}
