/*
 * Tells every listener on the broadcaster that login was cancelled, whether from NOT_READY or from
 * AUTHENTICATING. Either way the machine ends in NOT_READY, and no data from the event is
 * forwarded.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.LoginCancelledEvent;

/**
 * Forward IAccessProtocolListener.loginCancelled() to broadcaster; pta on NOT_READY__NOT_READY__LOGIN_CANCELLED and
 * AUTHENTICATING__NOT_READY__LOGIN_CANCELLED.
 */
public class LoginCancelledHandler extends CallbackAction<IAccessProtocolListener, LoginCancelledEvent> {

    public LoginCancelledHandler() {
        super("LoginCancelledHandler", LoginCancelledEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final LoginCancelledEvent event) throws FsmException {
        // No-argument method reference; the listener receives no cause for the cancellation.
        broadcaster.notifyAll(IAccessProtocolListener::loginCancelled);
    }
}
