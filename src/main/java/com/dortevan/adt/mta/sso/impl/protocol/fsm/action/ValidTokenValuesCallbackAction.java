/*
 * State machine callback action bound to GetTokenEvent that completes a token request
 * successfully. It reports through the api's service-token broadcaster rather than through the
 * IAccessProtocolListener broadcaster it is given.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.tokens.TokenListener;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;
import com.dortevan.adt.mta.sso.impl.context2.GetTokenEvent;

import java.util.List;

public class ValidTokenValuesCallbackAction extends CallbackAction<IAccessProtocolListener, GetTokenEvent> {

    public ValidTokenValuesCallbackAction() {
        super("ValidTokenValuesCallbackAction", GetTokenEvent.class);
    }

    @Override
    public void execute(Broadcaster<IAccessProtocolListener> broadcaster, GetTokenEvent event) throws FsmException {
        Broadcaster<TokenListener> serviceTokens = event.getApi().getServiceTokens();
        TokenListener listener = event.getListener();
        String tag = event.getTag();
        List<TokenValue> tokenValues = event.getTokenValues();
        // hands the resolved token values to the listener that requested them
        serviceTokens.notifyOne(listener, l -> l.onSuccess(tag, tokenValues));
    }
}
