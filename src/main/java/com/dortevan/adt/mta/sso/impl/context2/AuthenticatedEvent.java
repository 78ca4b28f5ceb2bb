/*
 * Carries the result of a successful authentication through the state machine as an
 * EVENT_AUTHENTICATED event. The URI, name and cookie store are fixed at construction. The
 * service, redirect URI, token, payload and scopes start null and are filled in later by setters,
 * so readers should expect null until some step sets them.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.IService;
import com.dortevan.adt.mta.sso.impl.model.Token;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

import java.io.Serializable;
import java.net.CookieStore;
import java.net.URI;
import java.util.List;

public class AuthenticatedEvent extends BaseEvent {

    private final URI uri;
    private final String name;
    /**
     * Stored as given rather than copied, so changes its owner makes to this cookie store show
     * through getCookies.
     */
    private final CookieStore cookies;

    /**
     * The fields below are null until their setter runs, and nothing here checks that they were
     * set.
     */
    private IService service;
    private URI redirectUri;
    private Token token;
    private Serializable payload;
    private List<String> scopes;

    public AuthenticatedEvent(AccessProtocolImpl api, URI uri, String name, CookieStore cookies) {
        super(api, StateEvent.EVENT_AUTHENTICATED);

        this.uri = uri;
        this.name = name;
        this.cookies = cookies;
    }

    public URI getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public CookieStore getCookies() {
        return cookies;
    }

    public IService getService() {
        return service;
    }

    public void setService(IService service) {
        this.service = service;
    }

    public void setRedirectUri(URI redirectUri) {
        this.redirectUri = redirectUri;
    }

    public URI getRedirectUri() {
        return redirectUri;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public Serializable getPayload() {
        return payload;
    }

    public void setPayload(Serializable payload) {
        this.payload = payload;
    }

    public void setScopes(List<String> scopes) {
        this.scopes = scopes;
    }

    public List<String> getScopes() {
        return scopes;
    }
}
