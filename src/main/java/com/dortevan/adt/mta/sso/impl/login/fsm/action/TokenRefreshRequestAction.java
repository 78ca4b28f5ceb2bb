/*
 * Builds one refresh request from the session's token. A missing or NONE refresh method, or any
 * exception while building, ends in tokenRefreshError with a null status and nothing sent. Values
 * of the refresh credential and of the refresh action are merged into one list and placed, by
 * location type, into the query, the headers or the session's HttpService. The request goes to the
 * dispatcher under the event's tag, and both callbacks pass the same session object back to the
 * api.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.ITokenValue;
import com.dortevan.adt.mta.sso.TokenLocationType;
import com.dortevan.adt.mta.sso.impl.context.ServiceContext;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshBaseEvent;
import com.dortevan.adt.mta.sso.impl.http2.DefaultRetryPolicy;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.http2.ResponseCallback;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.login.TokenContent;
import com.dortevan.adt.mta.sso.impl.login.TokenValueHolder;
import com.dortevan.adt.mta.sso.impl.model.RefreshAction;
import com.dortevan.adt.mta.sso.impl.model.RefreshActionMethod;
import com.dortevan.adt.mta.sso.impl.model.TokenLocation;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.cookie.Cookie;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Sends a token refresh to the current URI of the refresh service, with the refresh action's method, carrying the
 * values of the refresh credential and of the refresh action by their locations (COOKIE into the family's cookie
 * jar, HEADER as a header, QUERY and PARAMETER as query parameters). The reply comes back as tokenRefreshResponse
 * or tokenRefreshError; failing over to the next URI is the state machine's job, so the request is not retried.
 * Registered with addActions on READY__READY__TOKEN_REFRESH_REQUEST, READY__READY__TOKEN_REFRESH_ERROR__RETRY and
 * their FAILED twins.
 */
public class TokenRefreshRequestAction extends SimpleAction<TokenRefreshBaseEvent> {

    public TokenRefreshRequestAction() {
        super("TokenRefreshRequestAction", TokenRefreshBaseEvent.class);
    }

    @Override
    public void perform(final TokenRefreshBaseEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        final TokenValueHolder session = event.getSession();
        final RefreshAction refreshAction = session.getToken().getRefreshAction();
        final RefreshActionMethod method = refreshAction.getMethod();
        if (method == null || method == RefreshActionMethod.NONE) {
            api.tokenRefreshError(event.getTag(), session, null, "No refresh method for token: " + session.getToken().getId());
            return;
        }

        // Credential values come first, then the refresh action's, and every loop below walks this
        // order. URIBuilder.addParameter appends, so two QUERY values with the same name both end
        // up in the query, the credential's first.
        final List<TokenValue> values = new ArrayList<>();
        Builder.toIterable(session.getRefreshToken().getValues()).forEach(values::add);
        Builder.toIterable(refreshAction.getTokenValue()).forEach(values::add);

        final HttpService httpService = session.getHttpService();
        final HttpRequestBase request;
        try {
            // This is the URI the retry list currently points at; TokenRefreshRetryAction advances
            // it with next() before this action runs again on a retry.
            final URIBuilder uriBuilder = new URIBuilder(session.getRetryList().current());
            for (final TokenValue value : values) {
                final TokenLocation location = value.getTokenLocation();
                // QUERY and PARAMETER are treated alike and go into the URI whatever the method,
                // POST and PUT included. For example, a current URI /refresh with a QUERY value
                // t=x yields /refresh?t=x.
                if (location.getType() == TokenLocationType.QUERY || location.getType() == TokenLocationType.PARAMETER) {
                    uriBuilder.addParameter(location.getName(), value.getValue());
                }
            }
            final URI uri = uriBuilder.build();
            // HTTP_POST, HTTP_PUT and HTTP_HEAD map to their own request types; every other method
            // falls to GET, since null and NONE were turned away above.
            request = switch (method) {
                case HTTP_POST -> httpService.createPost(uri);
                case HTTP_PUT -> httpService.createPut(uri);
                case HTTP_HEAD -> httpService.createHead(uri);
                default -> httpService.createGet(uri);
            };
            for (final TokenValue value : values) {
                final TokenLocation location = value.getTokenLocation();
                if (location.getType() == TokenLocationType.HEADER) {
                    request.addHeader(location.getName(), value.getValue());
                }
            }
            // Cookies are added to the session's HttpService rather than to this request alone;
            // cookiesFor receives the built URI and the whole value list.
            for (final Cookie cookie : ServiceContext.cookiesFor(uri, new ArrayList<ITokenValue>(values))) {
                httpService.addCookie(cookie);
            }
        }
        catch (final Exception ex) {
            api.tokenRefreshError(event.getTag(), session, null, "Invalid refresh request: " + ex.getMessage());
            return;
        }

        logger.debug("TokenRefreshRequestAction: correlationID={}, method={}, uri={}", event.getTag(), method, request.getURI());
        api.getRequestDispatcher().submit(httpService, request, event.getTag(), TokenContent.HANDLER, new DefaultRetryPolicy(0, 0),
                new ResponseCallback<TokenContent>() {
                    @Override
                    public void onSuccess(final String correlationId, final TokenContent content) {
                        api.tokenRefreshResponse(correlationId, session, content);
                    }

                    @Override
                    public void onFailure(final String correlationId, final Integer status, final String reason) {
                        api.tokenRefreshError(correlationId, session, status, reason);
                    }
                });
    }
}
