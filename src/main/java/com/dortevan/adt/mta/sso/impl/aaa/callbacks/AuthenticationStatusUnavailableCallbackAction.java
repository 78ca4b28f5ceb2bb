/*
 * Announces that the authentication status could not be obtained. execute is bound to
 * StatusCheckResponseEvent but reads nothing from it, and calls onAuthenticationStatusUnavailable
 * on listeners through the broadcaster.
 */
package com.dortevan.adt.mta.sso.impl.aaa.callbacks;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.impl.auth.AaaListener;
import com.dortevan.adt.mta.sso.impl.aaa.context.StatusCheckResponseEvent;

/**
 * Forward AaaListener.onAuthenticationStatusUnavailable() from event to
 * broadcaster.
 */
public class AuthenticationStatusUnavailableCallbackAction extends CallbackAction<AaaListener, StatusCheckResponseEvent> {

    public AuthenticationStatusUnavailableCallbackAction() {
        super("AuthenticationStatusUnavailableCallbackAction", StatusCheckResponseEvent.class);
    }

    @Override
    public void execute(final Broadcaster<AaaListener> broadcaster, final StatusCheckResponseEvent event) throws FsmException {
        // The event's SessionState and timeout are ignored here, so this notification carries no
        // details about the failed check.
        broadcaster.notifyAll(AaaListener::onAuthenticationStatusUnavailable);
    }
}
