package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshErrorEvent;

import java.net.URI;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Moves a failed token refresh on to the refresh service's next URI, before TokenRefreshRequestAction sends it again.
 * Registered with addActions on READY__READY__TOKEN_REFRESH_ERROR__RETRY and FAILED__FAILED__TOKEN_REFRESH_ERROR__RETRY.
 */
public class TokenRefreshRetryAction extends SimpleAction<TokenRefreshErrorEvent> {

    public TokenRefreshRetryAction() {
        super("TokenRefreshRetryAction", TokenRefreshErrorEvent.class);
    }

    @Override
    public void perform(final TokenRefreshErrorEvent event) throws FsmException {
        final URI next = event.getSession().getRetryList().next();
        logger.debug("TokenRefreshRetryAction: correlationID={}, status={}, reason={}, next={}",
            event.getTag(), event.getStatusCode(), event.getMessage(), next);
    }
}
