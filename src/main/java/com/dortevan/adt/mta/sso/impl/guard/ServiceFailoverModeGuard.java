/*
 * Guard that passes a TokenRefreshErrorEvent when the failover mode of the session's service
 * equals the mode given at construction. Each instance matches one mode, so separate instances let
 * transitions branch on the mode the service is configured with.
 */
package com.dortevan.adt.mta.sso.impl.guard;

import com.mirodex.SimpleGuard;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.ServiceFailoverMode;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshErrorEvent;
import com.dortevan.adt.mta.sso.impl.model.Service;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;
import static com.dortevan.adt.mta.sso.impl.util.Describer.describeService;

public class ServiceFailoverModeGuard extends SimpleGuard<TokenRefreshErrorEvent> {

	private final ServiceFailoverMode failoverMode;
	
	public ServiceFailoverModeGuard(ServiceFailoverMode mode) {
		super("ServiceFailoverModeGuard", TokenRefreshErrorEvent.class);
		this.failoverMode = mode;
	}
	
	@Override
	public boolean test(TokenRefreshErrorEvent event) throws FsmException {
		Service service = event.getSession().getService();
		ServiceFailoverMode serviceFailoverMode = service.getMode();
		// Compares by reference, so a service with a null mode matches only a guard built with
		// null.
		boolean result = serviceFailoverMode == failoverMode;
		logger.debug("ServiceFailoverModeGuard: service={}, serviceFailoverMode={}, result={}", describeService(service), serviceFailoverMode, result);
		return result;
	}
}
