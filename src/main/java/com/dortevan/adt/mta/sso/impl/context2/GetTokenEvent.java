package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.tokens.TokenListener;
import com.dortevan.adt.mta.sso.impl.model.Service;
import com.dortevan.adt.mta.sso.impl.model.Token;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

import java.net.URI;
import java.util.List;

public class GetTokenEvent extends BaseEvent {

    private final ServiceType serviceType;
    private final boolean forceRefresh;
    private final TokenListener context;

    private Token token;
    private Service service;
    private Token refreshToken;
    private List<URI> uris;
    private HttpService profile;
    private String locale;
    private List<TokenValue> tokenValues;

    public GetTokenEvent(AccessProtocolImpl api, String tag,
            ServiceType serviceType, boolean forceRefresh, TokenListener context) {
        super(api, StateEvent.EVENT_GET_TOKEN, tag);

        this.serviceType = serviceType;
        this.forceRefresh = forceRefresh;
        this.context = context;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public TokenListener getContext() {
        return context;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public Token getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(Token refreshToken) {
        this.refreshToken = refreshToken;
    }

    public List<URI> getUris() {
        return uris;
    }

    public void setUris(List<URI> uris) {
        this.uris = uris;
    }

    public HttpService getProfile() {
        return profile;
    }

    public void setProfile(HttpService profile) {
        this.profile = profile;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public List<TokenValue> getTokenValues() {
        return tokenValues;
    }

    public void setTokenValues(List<TokenValue> tokenValues) {
        this.tokenValues = tokenValues;
    }
}
