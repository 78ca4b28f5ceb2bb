/*
 * Carries a token refresh result as EVENT_TOKEN_REFRESH_RESPONSE: the returned TokenContent is
 * fixed at construction, while the token list starts null and is set afterwards.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.model.TokenValue;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.login.TokenContent;
import com.dortevan.adt.mta.sso.impl.login.TokenValueHolder;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

import java.util.List;

public class TokenRefreshResponseEvent extends TokenRefreshBaseEvent {

    private final TokenContent content;
    /**
     * Null until setTokens runs; the list is stored by reference, so changes made by whoever
     * passed it show through getTokens.
     */
    private List<TokenValue> tokens;

    public TokenRefreshResponseEvent(AccessProtocolImpl api, String tag,
            TokenValueHolder session, TokenContent content) {
        super(api, StateEvent.EVENT_TOKEN_REFRESH_RESPONSE, tag, session);

        this.content = content;
    }

    public TokenContent getContent() {
        return content;
    }

    public List<TokenValue> getTokens() {
        return tokens;
    }

    public void setTokens(List<TokenValue> tokens) {
        this.tokens = tokens;
    }
}
