/*
 * Announces that login was cancelled. execute calls onLoginCancelled on listeners through the
 * broadcaster and reads nothing from the event.
 */
package com.dortevan.adt.mta.sso.impl.aaa.callbacks;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.impl.auth.AaaListener;
import com.dortevan.adt.mta.sso.impl.aaa.context.SsoEvent;

/**
 * Forward AaaListener.onLoginCancelled() from event to broadcaster.
 */
public class LoginCancelledCallbackAction extends CallbackAction<AaaListener, SsoEvent> {

    /**
     * The action is registered with the abstract SsoEvent class rather than a concrete subtype
     * such as LoginCancelledEvent.
     */
    public LoginCancelledCallbackAction() {
        super("LoginCancelledCallbackAction", SsoEvent.class);
    }

    @Override
    public void execute(final Broadcaster<AaaListener> broadcaster, final SsoEvent event) throws FsmException {
        broadcaster.notifyAll(AaaListener::onLoginCancelled);
    }
}
