/*
 * Turns the authenticated event into one HTTP request. The URI comes from the event and the
 * cookies from the service registry. The dispatcher then delivers the parsed LoginProfile, or the
 * failure, to callbacks that hand it back to the api under this request's correlation id.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.SsoAPIParameters;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatedEvent;
import com.dortevan.adt.mta.sso.impl.http2.DefaultRetryPolicy;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.http2.ResponseCallback;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.login.LoginProfileHandler;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Requests the service profile (the top-level services) at the event's redirect URI with the session cookies of
 * the service registry; the reply comes back as serviceProfileResponse or serviceProfileError.
 * Registered with addActions on AUTHENTICATING__SERVICE_DISCOVERY__AUTHENTICATED.
 */
public class ServiceProfileAction extends SimpleAction<AuthenticatedEvent> {

    public ServiceProfileAction() {
        super("ServiceProfileAction", AuthenticatedEvent.class);
    }

    @Override
    public void perform(final AuthenticatedEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        // Reads the value ServiceAuthenticationAction writes with setRedirectUri, so this action
        // relies on running after it on the same event.
        final URI uri = event.getRedirectUri();
        final HttpService registry = api.getServiceRegistry();
        // A fresh id is taken on each call; the dispatcher gets it with the request, and the same
        // id comes back as the first argument of either callback.
        final String correlationId = api.nextCorrelationId();
        logger.debug("ServiceProfileAction: correlationID={}, uri={}", correlationId, uri);

        final HttpGet request = registry.createGet(uri);
        request.addHeader("Accept", "application/json");
        // The policy here is DefaultRetryPolicy(2, POLL_INTERVAL_MILLIS), unlike the (0, 0) that a
        // token refresh uses, so any retrying of this request is left to the dispatcher.
        api.getRequestDispatcher().submit(registry, request, correlationId, new LoginProfileHandler(),
                new DefaultRetryPolicy(2, SsoAPIParameters.POLL_INTERVAL_MILLIS),
                new ResponseCallback<LoginProfile>() {
                    @Override
                    public void onSuccess(final String correlationId, final LoginProfile profile) {
                        api.serviceProfileResponse(correlationId, profile);
                    }

                    @Override
                    public void onFailure(final String correlationId, final Integer status, final String reason) {
                        api.serviceProfileError(correlationId, status, reason);
                    }
                });
    }
}
