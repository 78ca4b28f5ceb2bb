/*
 * On initialise, reads the connection and socket timeouts from the event's service details and
 * writes them into the HTTP parameters returned by the service registry. Only the event is
 * consulted, not the ProfileStore, so this action does not depend on InitialiseAction having
 * stored the details first.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.ServiceDetails;
import com.dortevan.adt.mta.sso.impl.context2.InitialiseEvent;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Applies the connection and socket timeouts of the service details to the shared HTTP client.
 * Registered with addActions on NOT_READY__NOT_READY__INITIALISE (2nd).
 */
public class ConfigureAction extends SimpleAction<InitialiseEvent> {

    public ConfigureAction() {
        super("ConfigureAction", InitialiseEvent.class);
    }

    @Override
    public void perform(final InitialiseEvent event) throws FsmException {
        final ServiceDetails details = event.getDetails();
        logger.debug("ConfigureAction: {}", event);
        // The timeouts are set on whatever parameter object the registry hands back; later
        // requests see them only if the registry's client reads these same params.
        final HttpParams params = event.getApi().getServiceRegistry().getParams();
        // HttpClient reads both values as milliseconds, and zero means wait without limit; for
        // example, a connection timeout of 5000 gives up after five seconds.
        HttpConnectionParams.setConnectionTimeout(params, details.getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(params, details.getSocketTimeout());
    }
}
