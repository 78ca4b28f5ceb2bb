/*
 * Collects the access URIs of the named service from the stored service profile and reports
 * serviceTokenError at once when there are none. Otherwise it seeds a new HttpService with the
 * registry's current cookies, files it under the service name and submits through a
 * ServiceTokenRequest that holds the URIs in a RetryList. That object is also the dispatcher
 * callback, so each failure either resubmits to the next URI under the same correlation id or,
 * after the last URI, reports the error.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.SsoAPIParameters;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenRequestEvent;
import com.dortevan.adt.mta.sso.impl.http2.DefaultRetryPolicy;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.http2.ResponseCallback;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.login.LoginProfileHandler;
import com.dortevan.adt.mta.sso.impl.login.ProfileStore;
import com.dortevan.adt.mta.sso.impl.login.RetryList;
import com.dortevan.adt.mta.sso.impl.model.AccessURI;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.model.Service;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;
import static com.dortevan.adt.mta.sso.impl.login.AccessUriConverter.findService;
import static com.dortevan.adt.mta.sso.impl.login.AccessUriConverter.toUri;

/**
 * Requests the login profile of one top-level service (its tokens and child services) from the service's access
 * URIs, failing over to the next URI on error, through a new HTTP context that holds the session cookies and is
 * kept in getHttpContexts() for the service family's token refreshes. The reply comes back as serviceTokenResponse
 * or serviceTokenError. Registered with addActions on SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_TOKEN_REQUEST
 * and READY__READY__SERVICE_TOKEN_REQUEST.
 */
public class ServiceTokenRequestHandler extends SimpleAction<ServiceTokenRequestEvent> {

    public ServiceTokenRequestHandler() {
        super("ServiceTokenRequestHandler", ServiceTokenRequestEvent.class);
    }

    @Override
    public void perform(final ServiceTokenRequestEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        final ProfileStore profileStore = api.getProfileStore();
        final String serviceName = event.getServiceName();
        // Taken before the lookup, so the early error below carries an id too; every failover
        // submit reuses it unchanged.
        final String correlationId = api.nextCorrelationId();

        final List<URI> uris = new ArrayList<>();
        // findService throws FsmException for a service it cannot resolve. The catch only logs,
        // leaving uris empty, so that case and a service without access URIs share the single
        // error path below.
        try {
            final Service service = findService(profileStore.getServiceProfile(), serviceName);
            for (final AccessURI accessURI : Builder.toIterable(service.getAccessURI())) {
                uris.add(toUri(accessURI));
            }
        }
        catch (final FsmException ex) {
            logger.info("ServiceTokenRequestHandler: service={}, {}", serviceName, ex.getMessage());
        }
        if (uris.isEmpty()) {
            // Status is null because no HTTP exchange took place, and nothing is put in
            // getHttpContexts for this service.
            api.serviceTokenError(correlationId, serviceName, null, "No access URI for service: " + serviceName);
            return;
        }

        final HttpService httpService = HttpService.create();
        for (final Cookie cookie : api.getServiceRegistry().getCookies()) {
            httpService.addCookie(cookie);
        }
        // Stored before the request goes out, and left in place even if every URI fails.
        profileStore.getHttpContexts().put(serviceName, httpService);

        new ServiceTokenRequest(api, httpService, serviceName, new RetryList<>(uris)).submit(correlationId);
    }

    /** One service-token request, moved on to the next access URI when one fails. */
    private static final class ServiceTokenRequest implements ResponseCallback<LoginProfile> {
        private final AccessProtocolImpl api;
        private final HttpService httpService;
        private final String serviceName;
        private final RetryList<URI> uris;

        ServiceTokenRequest(final AccessProtocolImpl api, final HttpService httpService, final String serviceName, final RetryList<URI> uris) {
            this.api = api;
            this.httpService = httpService;
            this.serviceName = serviceName;
            this.uris = uris;
        }

        /**
         * Called once from perform and again from onFailure for each failover; each call builds a
         * new GET for uris.current() and passes this object as the callback.
         */
        void submit(final String correlationId) {
            logger.debug("ServiceTokenRequestHandler: correlationID={}, service={}, uri={}", correlationId, serviceName, uris.current());
            final HttpGet request = httpService.createGet(uris.current());
            request.addHeader("Accept", "application/json");
            api.getRequestDispatcher().submit(httpService, request, correlationId, new LoginProfileHandler(),
                    new DefaultRetryPolicy(2, SsoAPIParameters.POLL_INTERVAL_MILLIS), this);
        }

        @Override
        public void onSuccess(final String correlationId, final LoginProfile profile) {
            api.serviceTokenResponse(correlationId, serviceName, profile);
        }

        @Override
        public void onFailure(final String correlationId, final Integer status, final String reason) {
            // With access URIs A, B and C, a failure on A moves to B and resubmits, and a failure
            // on B moves to C. Once isLast holds, a failure on C reports serviceTokenError with
            // C's status and reason. A success at any point stops the chain and leaves the later
            // URIs untried.
            if (uris.isLast()) {
                api.serviceTokenError(correlationId, serviceName, status, reason);
            }
            else {
                uris.next();
                submit(correlationId);
            }
        }
    }
}
