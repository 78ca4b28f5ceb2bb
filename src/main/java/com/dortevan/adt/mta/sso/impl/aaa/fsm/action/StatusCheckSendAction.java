package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.SsoAPIParameters;
import com.dortevan.adt.mta.sso.impl.aaa.context.StatusCheckRequestEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.StatusCheckResponseEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.login.RetryList;
import com.dortevan.adt.mta.sso.impl.xml.SessionState;

import java.net.URI;
import java.net.http.HttpResponse;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Sends GET on the status URI with the status token's cookies and fires a StatusCheckResponseEvent with the parsed
 * SessionState, or null for an HTTP error, IO error or unparsable reply; on the STATUS_CHECK_REQUEST transitions of
 * AUTHENTICATED (only action) and STATUS_UNAVAILABLE (second).
 */
public class StatusCheckSendAction extends SimpleAction<StatusCheckRequestEvent> {

    public StatusCheckSendAction() {
        super("StatusCheckSendAction", StatusCheckRequestEvent.class);
    }

    @Override
    public void perform(final StatusCheckRequestEvent event) throws FsmException {
        final AaaService ctx = event.getContext();
        final RetryList<URI> uris = ctx.getSettings().getStatusUris();
        if (uris == null) {
            logger.debug("StatusCheckSendAction: status check stopped");
            return;
        }
        final URI uri = uris.current();
        final int round = ctx.getSettings().getStatusRound();
        ctx.get(uri, ctx.getSettings().getStatusToken(), SsoAPIParameters.RESPONSE_TIMEOUT_MILLIS)
                .whenComplete((response, error) -> {
                    // a reply to a request sent before a logout or a new status target is not used
                    if (round != ctx.getSettings().getStatusRound()) {
                        logger.debug("StatusCheckSendAction: reply from {} dropped, status check stopped", uri);
                        return;
                    }
                    ctx.fire(new StatusCheckResponseEvent(ctx, toSessionState(uri, response, error)));
                });
    }

    private static SessionState toSessionState(final URI uri, final HttpResponse<String> response,
                                               final Throwable error) {
        if (error != null) {
            logger.debug("StatusCheckSendAction: {} failed: {}", uri, String.valueOf(error));
            return null;
        }
        if (response.statusCode() / 100 != 2) {
            logger.debug("StatusCheckSendAction: {} answered HTTP {}", uri, response.statusCode());
            return null;
        }
        try {
            final SessionState state = SessionState.parse(response.body());
            logger.debug("StatusCheckSendAction: {} answered {}", uri, state.getState());
            return state;
        } catch (final IllegalArgumentException ex) {
            logger.debug("StatusCheckSendAction: {} answered an unparsable body: {}", uri, ex.getMessage());
            return null;
        }
    }
}
