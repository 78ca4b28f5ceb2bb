/*
 * Guard that passes a GetTokenEvent when the token attached to the event reports that it has
 * expired; the expiry rule is the token's own, and this class only forwards the answer and logs it
 * with a token description.
 */
package com.dortevan.adt.mta.sso.impl.guard;

import com.mirodex.SimpleGuard;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.GetTokenEvent;
import com.dortevan.adt.mta.sso.impl.model.Token;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;
import static com.dortevan.adt.mta.sso.impl.util.Describer.describeToken;

public class TokenExpiredGuard extends SimpleGuard<GetTokenEvent> {
	
	public TokenExpiredGuard() {
		super("TokenExpiredGuard", GetTokenEvent.class);
	}
	
	@Override
	public boolean test(GetTokenEvent event) throws FsmException {
		Token token = event.getToken();
		boolean result = token.hasExpired();
		logger.debug("TokenExpiredGuard: token={}, result={}",  describeToken(token), result);
		return result;
	}
}
