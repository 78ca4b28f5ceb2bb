/*
 * Announces a successful logout. When run with a LogoutPassEvent, execute calls onLogoutPass on
 * listeners through the broadcaster.
 */
package com.dortevan.adt.mta.sso.impl.aaa.callbacks;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.impl.auth.AaaListener;
import com.dortevan.adt.mta.sso.impl.aaa.context.LogoutPassEvent;

/**
 * Forward AaaListener.onLogoutPass() from event to broadcaster.
 */
public class LogoutPassCallbackAction extends CallbackAction<AaaListener, LogoutPassEvent> {

    public LogoutPassCallbackAction() {
        super("LogoutPassCallbackAction", LogoutPassEvent.class);
    }

    @Override
    public void execute(final Broadcaster<AaaListener> broadcaster, final LogoutPassEvent event) throws FsmException {
        // LogoutPassEvent holds only its AaaService context, so the listener call has no
        // arguments.
        broadcaster.notifyAll(AaaListener::onLogoutPass);
    }
}
