/*
 * Callback for a token request: onSuccess carries the tokens, onError a reason, each with the
 * request's correlation id.
 */
package com.dortevan.adt.mta.sso.impl.tokens;

import com.a.a.a.threading.callback.Listenable;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;

import java.util.List;

public interface TokenListener extends Listenable {
    void onSuccess(String correlationId, List<TokenValue> result);
    void onError(String correlationID, String error);
}
