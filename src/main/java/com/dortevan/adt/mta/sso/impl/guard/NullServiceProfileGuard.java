/*
 * Guard that passes a ServiceTokenResponseEvent when the event carries no profile at all; the
 * service name is read only for the debug log and plays no part in the result.
 */
package com.dortevan.adt.mta.sso.impl.guard;

import com.mirodex.SimpleGuard;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenResponseEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

public class NullServiceProfileGuard extends SimpleGuard<ServiceTokenResponseEvent> {
	
	public NullServiceProfileGuard() {
		super("NullServiceProfileGuard", ServiceTokenResponseEvent.class);
	}
	
	@Override
	public boolean test(ServiceTokenResponseEvent event) {
		String service = event.getServiceName();
		boolean result = null == event.getProfile();
		logger.debug("NullServiceProfileGuard: service={}, result={}", service, result);
		return result;
	}
}
