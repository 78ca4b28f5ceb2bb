package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.BaseEvent;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;

/**
 * Forward IAccessProtocolListener.loginPass() with the merged login profile once service discovery is done.
 * Registered with addPtas on the three SERVICE_DISCOVERY__READY__* transitions.
 */
public class ServiceResponseHandler extends CallbackAction<IAccessProtocolListener, BaseEvent> {

    public ServiceResponseHandler() {
        super("ServiceResponseHandler", BaseEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final BaseEvent event) throws FsmException {
        final LoginProfile profile = event.getApi().getProfileStore().getProfile();
        broadcaster.notifyAll((l) -> l.loginPass(profile));
    }
}
