package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatedEvent;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;

import java.net.HttpCookie;
import java.net.URI;

import org.apache.http.impl.cookie.BasicClientCookie;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Starts a fresh service discovery: forgets the previous session in the ProfileStore and loads the web login's
 * cookies for the landing page (the session cookie iPlanetDirectoryPro among them) into the service registry.
 * Registered with addActions on AUTHENTICATING__SERVICE_DISCOVERY__AUTHENTICATED.
 */
public class ServiceDiscoveryAction extends SimpleAction<AuthenticatedEvent> {

    public ServiceDiscoveryAction() {
        super("ServiceDiscoveryAction", AuthenticatedEvent.class);
    }

    @Override
    public void perform(final AuthenticatedEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        final URI uri = event.getUri();
        final HttpService registry = api.getServiceRegistry();
        api.getProfileStore().clear();
        registry.clearCookies();

        for (final HttpCookie cookie : event.getCookies().get(uri)) {
            final BasicClientCookie copy = new BasicClientCookie(cookie.getName(), cookie.getValue());
            copy.setDomain(cookie.getDomain() != null ? cookie.getDomain() : uri.getHost());
            copy.setPath(cookie.getPath());
            copy.setSecure(cookie.getSecure());
            registry.addCookie(copy);
        }
        logger.debug("ServiceDiscoveryAction: uri={}, cookies={}", uri, registry.getCookies().size());
    }
}
