package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.model.TokenValue;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.login.TokenContent;
import com.dortevan.adt.mta.sso.impl.login.TokenValueHolder;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

import java.util.List;

public class TokenRefreshResponseEvent extends TokenRefreshBaseEvent {

    private final TokenContent handle;
    private List<TokenValue> tokens;

    public TokenRefreshResponseEvent(AccessProtocolImpl api, String tag,
            TokenValueHolder session, TokenContent handle) {
        super(api, StateEvent.EVENT_TOKEN_REFRESH_RESPONSE, tag, session);

        this.handle = handle;
    }

    public TokenContent getHandle() {
        return handle;
    }

    public List<TokenValue> getTokens() {
        return tokens;
    }

    public void setTokens(List<TokenValue> tokens) {
        this.tokens = tokens;
    }
}
