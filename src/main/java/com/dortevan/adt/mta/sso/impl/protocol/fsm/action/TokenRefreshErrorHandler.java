package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshErrorEvent;

/**
 * Fails every getTokenFor request that waited for a token refresh that failed for good.
 * Registered with addPtas on READY__READY__TOKEN_REFRESH_ERROR and FAILED__FAILED__TOKEN_REFRESH_ERROR.
 */
public class TokenRefreshErrorHandler extends CallbackAction<IAccessProtocolListener, TokenRefreshErrorEvent> {

    public TokenRefreshErrorHandler() {
        super("TokenRefreshErrorHandler", TokenRefreshErrorEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final TokenRefreshErrorEvent event) throws FsmException {
        final String message = event.getMessage();
        event.getSession().notifyListeners(event.getApi().getServiceTokens(), (l, tag) -> l.onError(tag, message));
    }
}
