/*
 * Passes a logout's failure message to every listener on the broadcaster. Whether the machine was
 * in READY or FAILED, it moves to NOT_READY.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.LogoutFailEvent;

/**
 * Forward IAccessProtocolListener.logoutFail() from event to broadcaster; pta on READY__NOT_READY__LOGOUT_FAIL and
 * FAILED__NOT_READY__LOGOUT_FAIL.
 */
public class LogoutFailHandler extends CallbackAction<IAccessProtocolListener, LogoutFailEvent> {

    public LogoutFailHandler() {
        super("LogoutFailHandler", LogoutFailEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final LogoutFailEvent event) throws FsmException {
        // Captured before notifyAll so each listener receives the same message, null included.
        final String message = event.getMessage();
        broadcaster.notifyAll((l) -> l.logoutFail(message));
    }
}
