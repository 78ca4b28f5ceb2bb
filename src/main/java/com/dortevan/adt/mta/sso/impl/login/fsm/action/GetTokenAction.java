package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.GetTokenEvent;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.login.TokenValueHolder;

import java.util.Map;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Joins the request to the refresh of its token already running, or opens a refresh session (from what
 * ValidTokenGuard put on the event) and fires its refresh request. Registered with addActions on
 * READY__READY__GET_TOKEN and FAILED__FAILED__GET_TOKEN.
 */
public class GetTokenAction extends SimpleAction<GetTokenEvent> {

    public GetTokenAction() {
        super("GetTokenAction", GetTokenEvent.class);
    }

    @Override
    public void perform(final GetTokenEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        final Map<String, TokenValueHolder> sessions = api.getProfileStore().getRefreshSessions();
        final String tokenId = event.getToken().getId();

        // There is one refresh per token id. A request for a token already being refreshed only
        // adds its listener and sends nothing.
        TokenValueHolder session = sessions.get(tokenId);
        if (session != null) {
            logger.debug("GetTokenAction: correlationID={} joins {}", event.getTag(), session);
            session.addListener(event.getTag(), event.getListener());
            return;
        }

        session = new TokenValueHolder(event.getToken(), event.getService(), event.getRefreshToken(), event.getUris(), event.getHttpService());
        // The listener is added before the session is stored and the request sent, so an early
        // answer still reaches the first requester.
        session.addListener(event.getTag(), event.getListener());
        sessions.put(tokenId, session);
        logger.debug("GetTokenAction: correlationID={}, {}", event.getTag(), session);
        // Only the first request's tag goes with the refresh request; the tags of requests that
        // join later are used only when listeners are notified.
        api.tokenRefreshRequest(event.getTag(), session);
    }
}
