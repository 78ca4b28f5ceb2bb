/*
 * Builds the PROFILE session token from the cookies that the web sign-in left for the event's URI
 * and stores it on the event. Cookies with other names are ignored. Each matching cookie adds one
 * value, so no match gives a token with zero values and two matches give two.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.TokenLocationType;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatedEvent;
import com.dortevan.adt.mta.sso.impl.model.Token;
import com.dortevan.adt.mta.sso.impl.model.TokenLocation;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;

import java.net.HttpCookie;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Puts the session token on the event: the web login's session cookie iPlanetDirectoryPro as a COOKIE token value.
 * Registered with addActions on AUTHENTICATING__SERVICE_DISCOVERY__AUTHENTICATED.
 */
public class AuthenticatedAction extends SimpleAction<AuthenticatedEvent> {

    private static final String SESSION_COOKIE = "iPlanetDirectoryPro";

    public AuthenticatedAction() {
        super("AuthenticatedAction", AuthenticatedEvent.class);
    }

    @Override
    public void perform(final AuthenticatedEvent event) throws FsmException {
        final Token.TokenBuilder tokenBuilder = new Token.TokenBuilder().id(ServiceType.PROFILE);
        // Only the cookies held for the event's own URI are scanned.
        for (final HttpCookie cookie : event.getCookies().get(event.getUri())) {
            if (SESSION_COOKIE.equals(cookie.getName())) {
                // The location names the same cookie, so whoever reads the token looks for this
                // value under the COOKIE location.
                tokenBuilder.value(new TokenValue.TokenValueBuilder()
                        .id(SESSION_COOKIE)
                        .value(cookie.getValue())
                        .location(new TokenLocation.TokenLocationBuilder().type(TokenLocationType.COOKIE).name(SESSION_COOKIE).build())
                        .build());
            }
        }
        // The token is set even when no cookie matched, with an empty value list.
        event.setToken(tokenBuilder.build());
        // Only the number of values is logged, so the cookie's value stays out of the log.
        logger.debug("AuthenticatedAction: user={}, sessionValues={}", event.getName(), event.getToken().getValues().length);
    }
}
