package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshErrorEvent;
import com.dortevan.adt.mta.sso.impl.login.TokenValueHolder;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Ends a token refresh that failed for good: forgets its session (TokenRefreshErrorHandler then fails the waiting
 * requests). Registered with addActions on READY__READY__TOKEN_REFRESH_ERROR and FAILED__FAILED__TOKEN_REFRESH_ERROR.
 */
public class TokenRefreshErrorAction extends SimpleAction<TokenRefreshErrorEvent> {

    public TokenRefreshErrorAction() {
        super("TokenRefreshErrorAction", TokenRefreshErrorEvent.class);
    }

    @Override
    public void perform(final TokenRefreshErrorEvent event) throws FsmException {
        final TokenValueHolder session = event.getSession();
        logger.debug("TokenRefreshErrorAction: correlationID={}, status={}, reason={}, {}",
            event.getTag(), event.getStatusCode(), event.getMessage(), session);
        event.getApi().getProfileStore().getRefreshSessions().remove(session.getToken().getId(), session);
        session.getRetryList().reset();
    }
}
