package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.StatusCheckRequestEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.TimedEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Re-arms the status poll: a StatusCheckRequestEvent after the event timeout (group aaa-status), unless the poll
 * was stopped; last action of INITIALISE_STATUS_CHECK and the authenticated and unavailable STATUS_CHECK_RESPONSE
 * transitions.
 */
public class StatusCheckResponseAction extends SimpleAction<TimedEvent> {

    public StatusCheckResponseAction() {
        super("StatusCheckResponseAction", TimedEvent.class);
    }

    @Override
    public void perform(final TimedEvent event) throws FsmException {
        final AaaService ctx = event.getContext();
        if (ctx.getSettings().getStatusUris() == null) {
            logger.debug("StatusCheckResponseAction: status check stopped");
            return;
        }
        logger.debug("StatusCheckResponseAction: next check in {} ms", event.getTimeout());
        ctx.schedule(new StatusCheckRequestEvent(ctx), event.getTimeout(), AaaService.STATUS_TASKS);
    }
}
