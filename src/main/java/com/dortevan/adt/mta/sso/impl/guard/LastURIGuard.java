/*
 * Guard that passes a TokenRefreshErrorEvent when the session's retry list reports that it is on
 * its last URI, logging the current URI alongside the result so each failover step can be traced.
 */
package com.dortevan.adt.mta.sso.impl.guard;

import com.mirodex.SimpleGuard;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshErrorEvent;
import com.dortevan.adt.mta.sso.impl.login.RetryList;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

public class LastURIGuard extends SimpleGuard<TokenRefreshErrorEvent> {
	
	public LastURIGuard() {
		super("LastURIGuard", TokenRefreshErrorEvent.class);
	}
	
	@Override
	public boolean test(TokenRefreshErrorEvent event) throws FsmException {
		RetryList retryList = event.getSession().getRetryList();
		boolean result = retryList.isLast();
		logger.debug("LastURIGuard: uri={}, result={}", retryList.current(), result);
		return result;
	}
}
