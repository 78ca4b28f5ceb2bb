/*
 * Guard on GetTokenEvent that passes whenever the event asks for a forced refresh, returning its
 * isForceRefresh flag unchanged and logging it.
 */
package com.dortevan.adt.mta.sso.impl.guard;

import com.mirodex.SimpleGuard;
import com.dortevan.adt.mta.sso.impl.context2.GetTokenEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

public class ForceTokenRefreshGuard extends SimpleGuard<GetTokenEvent> {
	
	public ForceTokenRefreshGuard() {
		super("ForceTokenRefreshGuard", GetTokenEvent.class);
	}
	
	@Override
	public boolean test(GetTokenEvent event) {
		boolean result = event.isForceRefresh();
		logger.debug("ForceTokenRefreshGuard: result={}", result);
		return result;
	}
}
