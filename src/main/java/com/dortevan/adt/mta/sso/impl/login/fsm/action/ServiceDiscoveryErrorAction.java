package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.BaseEvent;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Stops the outstanding HTTP work of the session: cancels the queued and retrying requests of the dispatcher
 * (aborting the one in flight) and stops its threads; it stays usable for the next login. The session's own scheduler
 * is shared with the session status poll, so its scheduled tasks are left alone.
 * Registered with addActions on the SERVICE_DISCOVERY__FAILED__*_ERROR transitions and on every
 * AUTHENTICATION_LOST, LOGOUT_PASS and LOGOUT_FAIL transition from READY and FAILED.
 */
public class ServiceDiscoveryErrorAction extends SimpleAction<BaseEvent> {

    public ServiceDiscoveryErrorAction() {
        super("ServiceDiscoveryErrorAction", BaseEvent.class);
    }

    @Override
    public void perform(final BaseEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        // The whole event is logged because this action runs for many kinds of event: discovery
        // errors, authentication loss and logout.
        logger.debug("ServiceDiscoveryErrorAction: {}", event);
        // shutdown() cancels the tasks of the per-host schedulers and stops their threads
        api.getRequestDispatcher().shutdown();
    }
}
