/*
 * Checks the service details on the initialise event before the fourth action on that transition
 * uses the payload. A null details object, an empty landing-page list, a null entry, or an entry
 * whose scheme is neither http nor https (case ignored) or that has no host is refused. The first
 * failing check throws, so only one reason is ever reported.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.mirodex.exception.FsmNamedException;
import com.dortevan.adt.mta.sso.ServiceDetails;
import com.dortevan.adt.mta.sso.impl.context2.InitialiseEvent;

import java.net.URI;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Rejects service details without landing pages or with a landing page that is not an absolute http(s) URI;
 * the FsmNamedException reaches the caller as internalError. Registered with addActions on
 * NOT_READY__NOT_READY__INITIALISE (3rd).
 */
public class ValidateConfigAction extends SimpleAction<InitialiseEvent> {

    public ValidateConfigAction() {
        super("ValidateConfigAction", InitialiseEvent.class);
    }

    @Override
    public void perform(final InitialiseEvent event) throws FsmException, FsmNamedException {
        final ServiceDetails details = event.getDetails();
        logger.debug("ValidateConfigAction: {}", event);
        // The null test comes first, so getLandingPages is never called on null details; both
        // cases give the same message.
        if (details == null || details.getLandingPages().isEmpty()) {
            throw invalid("no landing pages configured");
        }

        for (final URI uri : details.getLandingPages()) {
            // A null entry gets a null scheme, which fails both equalsIgnoreCase tests. The ||
            // then short-circuits, so uri.getHost() is never called on null. A relative path also
            // has a null scheme and is refused the same way.
            final String scheme = uri == null ? null : uri.getScheme();
            if ((!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) || uri.getHost() == null) {
                throw invalid("landing page is not an absolute http(s) URI: " + uri);
            }
        }
    }

    /**
     * Builds the exception with two texts: one prefixed with the class name, and one that begins
     * with "invalid configuration, ". For empty details the second reads "invalid configuration,
     * no landing pages configured".
     */
    private static FsmNamedException invalid(final String reason) {
        return new FsmNamedException("ValidateConfigAction: " + reason, "invalid configuration, " + reason);
    }
}
