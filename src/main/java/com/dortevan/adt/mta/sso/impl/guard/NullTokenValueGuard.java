/*
 * Guard that passes a GetTokenEvent when the requested token holds at least one value entry whose
 * value is null, logging a description of the token with the result.
 */
package com.dortevan.adt.mta.sso.impl.guard;

import com.mirodex.SimpleGuard;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.GetTokenEvent;
import com.dortevan.adt.mta.sso.impl.model.Token;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;

import java.util.Arrays;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;
import static com.dortevan.adt.mta.sso.impl.util.Describer.describeToken;

public class NullTokenValueGuard extends SimpleGuard<GetTokenEvent> {

	public NullTokenValueGuard() {
		super("NullTokenValueGuard", GetTokenEvent.class);
	}
	
	@Override
	public boolean test(GetTokenEvent event) throws FsmException {
		Token token = event.getToken();
		TokenValue[] values = token.getValues();
		// A null values array gives false, and so does an empty one because findFirst finds
		// nothing; entries holding "a" and null give true.
		boolean result = values != null && Arrays.stream(values).filter(t -> t.getValue() == null).findFirst().isPresent();
		logger.debug("NullTokenValueGuard: token={}, result={}",  describeToken(token), result);
		return result;
	}
}
