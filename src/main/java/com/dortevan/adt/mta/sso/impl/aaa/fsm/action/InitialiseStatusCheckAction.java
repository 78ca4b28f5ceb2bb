/*
 * Builds the list of status-service URIs from the event's service description and stores it with
 * the event's token. Any status poll already running is stopped first.
 */
package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.InitialiseStatusCheckEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.login.AccessUriConverter;
import com.dortevan.adt.mta.sso.impl.login.RetryList;
import com.dortevan.adt.mta.sso.impl.model.AccessURI;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Stores the status target (the AAA_Status service URIs and its token), replacing any poll already running; first
 * action of AUTHENTICATED__AUTHENTICATED__INITIALISE_STATUS_CHECK.
 */
public class InitialiseStatusCheckAction extends SimpleAction<InitialiseStatusCheckEvent> {

    public InitialiseStatusCheckAction() {
        super("InitialiseStatusCheckAction", InitialiseStatusCheckEvent.class);
    }

    @Override
    public void perform(final InitialiseStatusCheckEvent event) throws FsmException {
        final AaaService ctx = event.getContext();
        final List<URI> uris = new ArrayList<>();
        // Each AccessURI is converted in the order the service lists them, so the first converted
        // URI is also the first in the RetryList.
        for (final AccessURI accessUri : event.getService().getAccessURI()) {
            uris.add(AccessUriConverter.toUri(accessUri));
        }
        logger.debug("InitialiseStatusCheckAction: uris={}", uris);
        // The stop comes before the two setters, so nothing it clears can be the URIs or token
        // stored on the next lines.
        ctx.stopStatusCheck();
        ctx.getSettings().setStatusUris(new RetryList<>(uris));
        ctx.getSettings().setStatusToken(event.getToken());
    }
}
