package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenErrorEvent;

/**
 * Forward IAccessProtocolListener.updateProfileFail() for the service type whose update failed (the oldest one queued
 * by ProfileUpdateAction for the event's service, else the service's own type).
 * Registered with addPtas on READY__READY__SERVICE_TOKEN_ERROR.
 */
public class ServiceTokenErrorHandler extends CallbackAction<IAccessProtocolListener, ServiceTokenErrorEvent> {

    public ServiceTokenErrorHandler() {
        super("ServiceTokenErrorHandler", ServiceTokenErrorEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final ServiceTokenErrorEvent event) throws FsmException {
        final String service = event.getCategory();
        final ServiceType requested = event.getApi().getProfileStore().takePendingUpdate(service);
        final ServiceType serviceType = requested != null ? requested : ServiceType.lookup(service);
        final String message = event.getErrorMessage();
        broadcaster.notifyAll((l) -> l.updateProfileFail(serviceType, message));
    }
}
