/*
 * Guard that passes a ServiceTokenResponseEvent only when the responding service is the single
 * service still pending in the profile store, which it reaches through the event's API handle.
 */
package com.dortevan.adt.mta.sso.impl.guard;

import com.mirodex.SimpleGuard;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenResponseEvent;
import com.dortevan.adt.mta.sso.impl.login.ProfileStore;
import com.dortevan.adt.mta.sso.impl.util.NullValuePredicates;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

public class LastPendingServiceTokenRequestGuard extends SimpleGuard<ServiceTokenResponseEvent> {
	
	public LastPendingServiceTokenRequestGuard() {
		super("LastPendingServiceTokenRequestGuard", ServiceTokenResponseEvent.class);
	}
	
	@Override
	public boolean test(ServiceTokenResponseEvent event) throws FsmException {
		ProfileStore profileStore = event.getApi().getProfileStore();
		String service = event.getServiceName();
		// Keeps only the keys whose map entries pass nullValuePredicate; these keys are the
		// services counted as pending.
		List<String> pendingServices = profileStore.getPendingServices().entrySet().stream().filter(NullValuePredicates.nullValuePredicate).map(Map.Entry::getKey).collect(Collectors.toList());
		// With pending [A] and service A the result is true, while pending [A, B] or [] gives
		// false, so only the response for the last outstanding request passes.
		boolean result = pendingServices.size() == 1 && pendingServices.get(0).equals(service);
		logger.debug("LastPendingServiceTokenRequestGuard: service={}, pendingServices={}, result={}", service, pendingServices, result);
		return result;
	}
}
