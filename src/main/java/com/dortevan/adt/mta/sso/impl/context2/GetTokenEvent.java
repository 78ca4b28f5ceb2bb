/*
 * Carries one token request through the state machine as EVENT_GET_TOKEN. The caller fixes the
 * service type, force-refresh flag, listener and tag at construction. The remaining fields start
 * null and act as scratch space that later steps fill through setters, such as the resolved
 * service, tokens, URIs and an HTTP service. ValidTokenValuesCallbackAction reads the tag,
 * listener and token values back to deliver the result, so the token values must be set before
 * that action runs.
 */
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
    /**
     * Receives the result: ValidTokenValuesCallbackAction passes it to the api's service-token
     * broadcaster together with the tag.
     */
    private final TokenListener listener;

    private Token token;
    private Service service;
    private Token refreshToken;
    private List<URI> uris;
    private HttpService httpService;
    private String reason;
    /**
     * Null until setTokenValues is called; the success callback hands this list to the listener as
     * it is, so a list that was never set reaches the listener as null.
     */
    private List<TokenValue> tokenValues;

    public GetTokenEvent(AccessProtocolImpl api, String tag,
            ServiceType serviceType, boolean forceRefresh, TokenListener listener) {
        super(api, StateEvent.EVENT_GET_TOKEN, tag);

        this.serviceType = serviceType;
        this.forceRefresh = forceRefresh;
        this.listener = listener;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public TokenListener getListener() {
        return listener;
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

    public HttpService getHttpService() {
        return httpService;
    }

    public void setHttpService(HttpService httpService) {
        this.httpService = httpService;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<TokenValue> getTokenValues() {
        return tokenValues;
    }

    public void setTokenValues(List<TokenValue> tokenValues) {
        this.tokenValues = tokenValues;
    }
}
