package com.dortevan.adt.mta.sso.impl.login;

import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.model.Service;
import com.dortevan.adt.mta.sso.impl.model.Token;
import com.dortevan.adt.mta.sso.impl.tokens.TokenListener;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * One token refresh session: the token being refreshed, the refresh service with its URIs, the refresh credential,
 * the HTTP context of the token's service family, and the getTokenFor requests (tag -> listener) waiting for it.
 * Made by GetTokenAction and kept in {@link ProfileStore#getRefreshSessions()} while the refresh runs.
 */
public class TokenValueHolder {
    private final Token token;
    private final Service service;
    private final Token refreshToken;
    private final RetryList<URI> retryList;
    private final HttpService httpService;
    /**
     * Keyed by correlation tag in arrival order. A second request with the same tag replaces the
     * first listener, which then gets no answer.
     */
    private final Map<String, TokenListener> listeners = new LinkedHashMap<>();

    public TokenValueHolder(final Token token, final Service service, final Token refreshToken,
                            final List<URI> uris, final HttpService httpService) {
        this.token = token;
        this.service = service;
        this.refreshToken = refreshToken;
        // The URIs are wrapped once here, so every request joining this refresh shares one
        // RetryList.
        this.retryList = new RetryList<>(uris);
        this.httpService = httpService;
    }

    /** The token being refreshed (held in the login profile). */
    public Token getToken() {
        return token;
    }

    /** The refresh service. */
    public Service getService() {
        return service;
    }

    /** The credential sent with the refresh request. */
    public Token getRefreshToken() {
        return refreshToken;
    }

    /** The refresh service's URIs. */
    public RetryList<URI> getRetryList() {
        return retryList;
    }

    public HttpService getHttpService() {
        return httpService;
    }

    public void addListener(final String tag, final TokenListener listener) {
        listeners.put(tag, listener);
    }

    /** Answers every waiting request: {@code answer} gets the listener and the request's correlation id. */
    public void notifyListeners(final Broadcaster<TokenListener> serviceTokens,
                                final BiConsumer<TokenListener, String> answer) {
        for (final Map.Entry<String, TokenListener> waiter : listeners.entrySet()) {
            final String tag = waiter.getKey();
            // The tag is captured for each entry so every listener gets its own correlation id.
            // Listeners stay in the map after being answered.
            serviceTokens.notifyOne(waiter.getValue(), l -> answer.accept(l, tag));
        }
    }

    @Override
    public String toString() {
        // GetTokenAction logs this to show which URI is being tried and which requests share the
        // refresh.
        return String.format("TokenValueHolder: token=%s, uri=%s, waiting=%s", token.getId(), retryList.current(), listeners.keySet());
    }
}
