package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.SsoAPIParameters;
import com.dortevan.adt.mta.sso.impl.aaa.context.TimedEvent;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * The session is valid: the next status check comes after the normal poll interval; on INITIALISE_STATUS_CHECK and
 * the authenticated STATUS_CHECK_RESPONSE transitions.
 */
public class StatusCheckAuthenticatedAction extends SimpleAction<TimedEvent> {

    public StatusCheckAuthenticatedAction() {
        super("StatusCheckAuthenticatedAction", TimedEvent.class);
    }

    @Override
    public void perform(final TimedEvent event) throws FsmException {
        logger.debug("StatusCheckAuthenticatedAction: {}", event);
        event.setTimeout(SsoAPIParameters.POLL_INTERVAL_MILLIS);
    }
}
