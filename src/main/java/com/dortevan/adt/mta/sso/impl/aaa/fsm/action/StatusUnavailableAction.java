package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.SsoAPIParameters;
import com.dortevan.adt.mta.sso.impl.aaa.context.StatusCheckResponseEvent;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * The session status is unknown (no or no usable reply): the poll goes on at the poll interval; first action of the
 * unavailable STATUS_CHECK_RESPONSE transitions of AUTHENTICATED and STATUS_UNAVAILABLE.
 */
public class StatusUnavailableAction extends SimpleAction<StatusCheckResponseEvent> {

    public StatusUnavailableAction() {
        super("StatusUnavailableAction", StatusCheckResponseEvent.class);
    }

    @Override
    public void perform(final StatusCheckResponseEvent event) throws FsmException {
        logger.debug("StatusUnavailableAction: session status unavailable, retrying in {} ms",
                SsoAPIParameters.POLL_INTERVAL_MILLIS);
        event.setTimeout(SsoAPIParameters.POLL_INTERVAL_MILLIS);
    }
}
