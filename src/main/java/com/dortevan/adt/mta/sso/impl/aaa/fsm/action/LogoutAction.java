/*
 * Ends the session on the server side: it stops the status poll, takes the Logout service URI and
 * token from the current login profile, then sends an asynchronous GET. The outcome returns to the
 * state machine as a pass or fail event. A missing profile, or a lookup that throws FsmException,
 * becomes a fail event at once, so the machine is never left waiting for a reply that cannot come.
 */
package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.SsoAPIParameters;
import com.dortevan.adt.mta.sso.impl.aaa.context.LogoutEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LogoutFailEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LogoutPassEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.login.AccessUriConverter;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.model.Token;

import java.net.URI;
import java.util.concurrent.CompletionException;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Stops the status poll and sends GET on the login profile's Logout service with its token's cookie: 2xx fires a
 * LogoutPassEvent, anything else a LogoutFailEvent; on AUTHENTICATED__AUTHENTICATED__LOGOUT and
 * STATUS_UNAVAILABLE__STATUS_UNAVAILABLE__LOGOUT.
 */
public class LogoutAction extends SimpleAction<LogoutEvent> {

    public LogoutAction() {
        super("LogoutAction", LogoutEvent.class);
    }

    @Override
    public void perform(final LogoutEvent event) throws FsmException {
        final AaaService ctx = event.getContext();
        // Stopping first bumps the status round, so a status reply still in flight is dropped
        // instead of arriving after the logout.
        ctx.stopStatusCheck();

        final URI uri;
        final Token token;
        try {
            final LoginProfile profile = ctx.getApi().getProfileStore().getProfile();
            if (profile == null) {
                throw new FsmException("no login profile");
            }
            // Only the first access URI of the Logout service is used; the token found for the
            // same service type supplies the Cookie header in get.
            uri = AccessUriConverter.toUri(AccessUriConverter.findService(profile, ServiceType.LOGOUT).getAccessURI()[0]);
            token = AccessUriConverter.findToken(profile, ServiceType.LOGOUT);
        } catch (final FsmException ex) {
            // the session must still end on the client side
            logger.warn("LogoutAction: no logout service: {}", ex.getMessage());
            ctx.fire(new LogoutFailEvent(ctx, "No logout service: " + ex.getMessage()));
            return;
        }

        logger.debug("LogoutAction: uri={}", uri);
        // The callback may run on an HTTP client thread rather than the AAA thread, so it reports
        // back only through fire, which queues the event on the state machine.
        ctx.get(uri, token, SsoAPIParameters.LOGOUT_SOCKET_TIMEOUT_MILLIS).whenComplete((response, error) -> {
            if (error != null) {
                // Unwrapping the CompletionException puts the real cause into the fail reason,
                // e.g. the timeout once LOGOUT_SOCKET_TIMEOUT_MILLIS has passed.
                final Throwable cause = error instanceof CompletionException ? error.getCause() : error;
                logger.debug("LogoutAction: {} failed: {}", uri, String.valueOf(cause));
                ctx.fire(new LogoutFailEvent(ctx, String.valueOf(cause)));
            } else if (response.statusCode() / 100 == 2) {
                // Integer division keeps the status class: 204 / 100 = 2 passes, while 302 / 100 =
                // 3 falls to the fail branch.
                ctx.fire(new LogoutPassEvent(ctx));
            } else {
                logger.debug("LogoutAction: {} answered HTTP {}", uri, response.statusCode());
                ctx.fire(new LogoutFailEvent(ctx, "HTTP " + response.statusCode()));
            }
        });
    }
}
