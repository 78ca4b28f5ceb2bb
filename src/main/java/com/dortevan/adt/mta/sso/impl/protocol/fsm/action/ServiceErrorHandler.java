package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.ServiceErrorEvent;

/**
 * Forward IAccessProtocolListener.loginFail() when the service profile or a service token cannot be had.
 * Registered with addPtas on SERVICE_DISCOVERY__FAILED__SERVICE_PROFILE_ERROR and SERVICE_DISCOVERY__FAILED__SERVICE_TOKEN_ERROR.
 */
public class ServiceErrorHandler extends CallbackAction<IAccessProtocolListener, ServiceErrorEvent> {

    public ServiceErrorHandler() {
        super("ServiceErrorHandler", ServiceErrorEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final ServiceErrorEvent event) throws FsmException {
        final String cause = event.getCategory() + ": " + event.getErrorMessage();
        broadcaster.notifyAll((l) -> l.loginFail(cause));
    }
}
