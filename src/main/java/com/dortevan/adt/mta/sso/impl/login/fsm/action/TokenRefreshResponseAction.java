package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshResponseEvent;
import com.dortevan.adt.mta.sso.impl.login.TokenContent;
import com.dortevan.adt.mta.sso.impl.model.TokenLocation;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.List;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Reads the refreshed token's new values out of the response, each by its location's type and {@code from} (the
 * name when there is no {@code from}); a value the response does not carry keeps its old value. The new values,
 * in the token's order, go on the event. Registered with addActions on READY__READY__TOKEN_REFRESH_RESPONSE and
 * FAILED__FAILED__TOKEN_REFRESH_RESPONSE.
 */
public class TokenRefreshResponseAction extends SimpleAction<TokenRefreshResponseEvent> {

    public TokenRefreshResponseAction() {
        super("TokenRefreshResponseAction", TokenRefreshResponseEvent.class);
    }

    @Override
    public void perform(final TokenRefreshResponseEvent event) throws FsmException {
        final TokenContent content = event.getContent();
        final List<TokenValue> values = new ArrayList<>();
        // The loop runs over the token's own values, not over what the response holds. The output
        // has one entry per token value, in the token's order. TokenRefreshResponseHandler relies
        // on this when it writes back by index.
        for (final TokenValue value : Builder.toIterable(event.getSession().getToken().getValues())) {
            final TokenLocation location = value.getTokenLocation();
            // For example, a location named SESSION with from "sid" is read from the response as
            // "sid". With no from, it is read as "SESSION".
            final String from = location.getFrom() != null ? location.getFrom() : location.getName();
            final String newValue = content.valueOf(location.getType(), from);
            // Only the value differs from the copy. The token itself is not changed here.
            values.add(new TokenValue.TokenValueBuilder().copy(value).value(newValue != null ? newValue : value.getValue()).build());
        }
        logger.debug("TokenRefreshResponseAction: correlationID={}, {}", event.getTag(), content);
        event.setTokens(values);
    }
}
