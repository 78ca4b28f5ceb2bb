package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.GetTokenEvent;

/**
 * Fails a getTokenFor request at once when its token cannot be had, with the reason ValidTokenGuard stored in the
 * event's reason. Registered with addPtas on READY__READY__GET_TOKEN__INVALID_TOKEN and FAILED__FAILED__GET_TOKEN__INVALID_TOKEN.
 */
public class InvalidTokenHandler extends CallbackAction<IAccessProtocolListener, GetTokenEvent> {

    public InvalidTokenHandler() {
        super("InvalidTokenHandler", GetTokenEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final GetTokenEvent event) throws FsmException {
        final String tag = event.getTag();
        final String reason = event.getReason();
        // Only the listener that asked is answered, through notifyOne on the service-token
        // broadcaster. The broadcaster passed in is not used, so other subscribers hear nothing.
        event.getApi().getServiceTokens().notifyOne(event.getListener(), l -> l.onError(tag, reason));
    }
}
