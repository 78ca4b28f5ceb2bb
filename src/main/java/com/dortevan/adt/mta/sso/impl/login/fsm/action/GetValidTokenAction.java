/*
 * Copies the token's current value array onto the GetTokenEvent as a list, for the callback that
 * follows. A null array becomes an empty list, so the callback never receives null.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.GetTokenEvent;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;

import java.util.Arrays;
import java.util.Collections;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Puts the current values of a fresh token on the event, for ValidTokenValuesCallbackAction.
 * Registered with addActions on READY__READY__GET_TOKEN__VALID_TOKEN_VALUE and FAILED__FAILED__GET_TOKEN__VALID_TOKEN_VALUE.
 */
public class GetValidTokenAction extends SimpleAction<GetTokenEvent> {

    public GetValidTokenAction() {
        super("GetValidTokenAction", GetTokenEvent.class);
    }

    @Override
    public void perform(final GetTokenEvent event) throws FsmException {
        final TokenValue[] values = event.getToken().getValues();
        // Only the correlation tag and the token id are logged, never the token values themselves.
        logger.debug("GetValidTokenAction: correlationID={}, token={}", event.getTag(), event.getToken().getId());
        // `Arrays.asList` is a fixed-size view over the token's own array, so setting an element
        // writes through to it, and add or remove throws.
        event.setTokenValues(values == null ? Collections.<TokenValue>emptyList() : Arrays.asList(values));
    }
}
