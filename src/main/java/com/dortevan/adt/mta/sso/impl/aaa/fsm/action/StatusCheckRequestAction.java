/*
 * Moves the status RetryList on by one entry before StatusCheckSendAction, which sends to the
 * list's current URI, so each check made while the status is unavailable goes to the next URI.
 */
package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.StatusCheckRequestEvent;
import com.dortevan.adt.mta.sso.impl.login.RetryList;

import java.net.URI;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * While the status is unavailable, fails over to the next status service URI before sending; first action of
 * STATUS_UNAVAILABLE__STATUS_UNAVAILABLE__STATUS_CHECK_REQUEST.
 */
public class StatusCheckRequestAction extends SimpleAction<StatusCheckRequestEvent> {

    public StatusCheckRequestAction() {
        super("StatusCheckRequestAction", StatusCheckRequestEvent.class);
    }

    @Override
    public void perform(final StatusCheckRequestEvent event) throws FsmException {
        final RetryList<URI> uris = event.getContext().getSettings().getStatusUris();
        // A null list means the poll has been stopped. Nothing advances here, and
        // StatusCheckSendAction makes the same check and sends nothing.
        if (uris != null) {
            // The URI returned is only logged. The effect that matters is the move of the list's
            // current position, which the send action reads next.
            final URI uri = uris.next();
            logger.debug("StatusCheckRequestAction: uri={}", uri);
        }
    }
}
