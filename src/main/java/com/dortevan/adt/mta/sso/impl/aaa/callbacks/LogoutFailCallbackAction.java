/*
 * Reports a failed logout. execute takes the message from a LogoutFailEvent and passes it to
 * onLogoutFail through the broadcaster.
 */
package com.dortevan.adt.mta.sso.impl.aaa.callbacks;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.impl.auth.AaaListener;
import com.dortevan.adt.mta.sso.impl.aaa.context.LogoutFailEvent;

/**
 * Forward AaaListener.onLogoutFail() from event to broadcaster.
 */
public class LogoutFailCallbackAction extends CallbackAction<AaaListener, LogoutFailEvent> {

    public LogoutFailCallbackAction() {
        super("LogoutFailCallbackAction", LogoutFailEvent.class);
    }

    @Override
    public void execute(final Broadcaster<AaaListener> broadcaster, final LogoutFailEvent event) throws FsmException {
        // The message is final on the event and captured once, so each listener call gets the same
        // text, which is null if the event was built with null.
        final String message = event.getMessage();
        broadcaster.notifyAll((l) -> l.onLogoutFail(message));
    }
}
