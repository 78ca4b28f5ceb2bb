/*
 * Guard that passes a ServiceProfileResponseEvent only when the profile it carries lists zero
 * services, logging the count and the outcome at debug level.
 */
package com.dortevan.adt.mta.sso.impl.guard;

import com.mirodex.SimpleGuard;
import com.dortevan.adt.mta.sso.impl.context2.ServiceProfileResponseEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

public class EmptyServiceProfileGuard extends SimpleGuard<ServiceProfileResponseEvent> {

	public EmptyServiceProfileGuard() {
		super("EmptyServiceProfileGuard", ServiceProfileResponseEvent.class);
	}
	
	@Override
	public boolean test(ServiceProfileResponseEvent event) {
		// The length is read directly, so the event must carry a profile with a non-null services
		// array.
		int numServices = event.getProfile().getServices().length;
		boolean result = numServices == 0;
		logger.debug("EmptyServiceProfileGuard: numServices={}, result={}", numServices, result);
		return result;
	}
}
