/*
 * Tells every listener on the broadcaster that logout succeeded, from READY or FAILED, as the
 * machine moves to NOT_READY. No event data is forwarded.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.LogoutPassEvent;

/**
 * Forward IAccessProtocolListener.logoutPass() to broadcaster; pta on READY__NOT_READY__LOGOUT_PASS and
 * FAILED__NOT_READY__LOGOUT_PASS.
 */
public class LogoutPassHandler extends CallbackAction<IAccessProtocolListener, LogoutPassEvent> {

    public LogoutPassHandler() {
        super("LogoutPassHandler", LogoutPassEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final LogoutPassEvent event) throws FsmException {
        // No-argument method reference, so nothing from the event reaches the listeners.
        broadcaster.notifyAll(IAccessProtocolListener::logoutPass);
    }
}
