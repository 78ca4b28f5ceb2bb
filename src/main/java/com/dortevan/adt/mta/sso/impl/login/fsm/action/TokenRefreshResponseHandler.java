package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshResponseEvent;
import com.dortevan.adt.mta.sso.impl.login.TokenValueHolder;
import com.dortevan.adt.mta.sso.impl.model.Token;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;

import java.util.List;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Stores the refreshed values in the login profile's token, restarts its time to live and ends the refresh
 * session (TokenRefreshResponseCallback then answers the waiting requests). Registered with addActions on
 * READY__READY__TOKEN_REFRESH_RESPONSE and FAILED__FAILED__TOKEN_REFRESH_RESPONSE.
 */
public class TokenRefreshResponseHandler extends SimpleAction<TokenRefreshResponseEvent> {

    public TokenRefreshResponseHandler() {
        super("TokenRefreshResponseHandler", TokenRefreshResponseEvent.class);
    }

    @Override
    public void perform(final TokenRefreshResponseEvent event) throws FsmException {
        final TokenValueHolder session = event.getSession();
        final Token token = session.getToken();
        final List<TokenValue> values = event.getTokens();
        // Writing back by index holds only while the list came from this same token's values, in
        // order. A longer list would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.size(); i++) {
            token.getValues()[i].setValue(values.get(i).getValue());
        }
        token.resetTimeToLive();
        // The next refresh of this token starts its URI failover afresh.
        session.getRetryList().reset();
        // The two-argument remove drops the entry only while it still maps to this session. A
        // newer session for the same token is left in place.
        event.getApi().getProfileStore().getRefreshSessions().remove(token.getId(), session);
        logger.debug("TokenRefreshResponseHandler: correlationID={}, token={} refreshed", event.getTag(), token.getId());
    }
}
