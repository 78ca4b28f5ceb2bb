/*
 * Runs as a callback on refresh responses in both READY and FAILED, so waiting token requests are
 * answered even after the machine has failed. It reads the token values once and lets the event's
 * refresh session notify its own listeners, using the object from getServiceTokens. Each listener
 * receives its own tag together with the shared values.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.pta;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshResponseEvent;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;

import java.util.List;

/**
 * Hands the refreshed token values to every getTokenFor request that waited for the refresh.
 * Registered with addPtas on READY__READY__TOKEN_REFRESH_RESPONSE and FAILED__FAILED__TOKEN_REFRESH_RESPONSE.
 */
public class TokenRefreshResponseCallback extends CallbackAction<IAccessProtocolListener, TokenRefreshResponseEvent> {

    public TokenRefreshResponseCallback() {
        super("TokenRefreshResponseCallback", TokenRefreshResponseEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final TokenRefreshResponseEvent event) throws FsmException {
        // The list is read outside the lambda, so every notified listener receives the same list
        // object.
        final List<TokenValue> tokenValues = event.getTokens();
        event.getSession().notifyListeners(event.getApi().getServiceTokens(), (l, tag) -> l.onSuccess(tag, tokenValues));
    }
}
