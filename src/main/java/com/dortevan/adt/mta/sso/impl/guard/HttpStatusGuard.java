/*
 * Guard that passes a TokenRefreshErrorEvent only when its status code equals the status fixed at
 * construction, so one instance is built for each status to match.
 */
package com.dortevan.adt.mta.sso.impl.guard;

import com.mirodex.SimpleGuard;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshErrorEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

public class HttpStatusGuard extends SimpleGuard<TokenRefreshErrorEvent> {

	private final Integer expectedStatus;

	public HttpStatusGuard(int status) {
		super("HttpStatusGuard", TokenRefreshErrorEvent.class);
		this.expectedStatus = Integer.valueOf(status);
	}

	@Override
	public boolean test(TokenRefreshErrorEvent event) throws FsmException {
		Integer httpStatus = event.getStatusCode();		
		// A null status code gives false rather than failing; compareTo compares the boxed values,
		// so 401 against 401 yields 0 and true.
		boolean result = httpStatus != null && httpStatus.compareTo(expectedStatus) == 0;
		logger.debug("HttpStatusGuard: httpStatus={}, result={}", httpStatus, result);
		return result;
	}
}
