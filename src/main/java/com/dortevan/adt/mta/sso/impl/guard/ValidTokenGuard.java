/*
 * Checks that a GetTokenEvent's service type can be refreshed from the stored login profile. It
 * walks from the type to its token, that token's refresh action, the refresh service with its
 * token and URIs, and then the parent type's HTTP context. Any missing link throws, and the single
 * catch turns that into false with the message stored as the event's reason. On success it writes
 * the collected objects onto the event.
 */
package com.dortevan.adt.mta.sso.impl.guard;

import com.mirodex.SimpleGuard;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.context2.GetTokenEvent;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.login.AccessUriConverter;
import com.dortevan.adt.mta.sso.impl.login.ProfileStore;
import com.dortevan.adt.mta.sso.impl.model.AccessURI;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.model.RefreshAction;
import com.dortevan.adt.mta.sso.impl.model.Service;
import com.dortevan.adt.mta.sso.impl.model.Token;

import java.util.ArrayList;
import java.util.List;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;
import static com.dortevan.adt.mta.sso.impl.login.AccessUriConverter.findService;
import static com.dortevan.adt.mta.sso.impl.login.AccessUriConverter.findToken;
import static com.dortevan.adt.mta.sso.impl.util.Describer.describe;

public class ValidTokenGuard extends SimpleGuard<GetTokenEvent> {

	public ValidTokenGuard() {
		super("ValidTokenGuard", GetTokenEvent.class);
	}
	
	@Override
	public boolean test(GetTokenEvent event) throws FsmException {
		ProfileStore profileStore = event.getApi().getProfileStore();
		
		ServiceType serviceType = event.getServiceType();
		
		// Catching Exception rather than only FsmException also turns failures thrown by
		// findToken, findService or toUri into a false result.
		try {
			if (serviceType == null) {
				throw new FsmException("null serviceType");
			}

			LoginProfile loginProfile = profileStore.getProfile();
			if (loginProfile == null) {
				throw new FsmException("null loginProfile");
			}
			
			// The service type's id names its token directly, so a type and its token share one
			// id.
			String tokenId = serviceType.getId();
			
			// Get the token
			Token token = findToken(loginProfile, tokenId);
			
			// Ensure the token has a valid refresh service
			RefreshAction refreshAction = token.getRefreshAction();
			if (refreshAction == null) {
				throw new FsmException("No refresh action for token: " + tokenId);
			}
			
			// The refresh service is looked up by this id, and the same id is reused to find the
			// refresh token.
			String refreshServiceId = refreshAction.getServiceId();
			if (refreshServiceId == null) {
				throw new FsmException("No refresh service for token: " + tokenId);
			}
			
			// Ensure the refresh service is valid
			Service refreshService = findService(loginProfile, refreshServiceId);
			
			// Get the refresh token
			Token refreshToken = findToken(loginProfile, refreshServiceId);

			// Ensure the refresh service has valid URIs
			AccessURI[] accessURIs = refreshService.getAccessURI();
			// An empty array is rejected as well as a null one, so the URI list set on the event
			// holds at least one entry.
			if (accessURIs == null || accessURIs.length == 0) {
				throw new FsmException("No service URIs for service: " + refreshServiceId);
			}
			
			// Create the access URIs for the session
			List uris = new ArrayList<>();
			for (AccessURI accessURI : accessURIs) {
				uris.add(AccessUriConverter.toUri(accessURI));
			}
			
			// Ensure the data service has a parent service
			ServiceType serviceParent = serviceType.getParent();
			// The HTTP context is keyed by the parent type's id, not the type's own id, so a type
			// without a parent cannot pass.
			if (serviceParent == null) {
				throw new FsmException("null parent serviceType");
			}
			
			// Get the HTTP context for the parent
			String parentServiceId = serviceParent.getId();
			HttpService httpService = profileStore.getHttpContexts().get(parentServiceId);
			if (httpService == null) {
				throw new FsmException("No http context for service: " + parentServiceId);
			}
			
			// valid
			logger.debug("ValidTokenGuard: serviceType={}, token={}, result=true", describe(serviceType), tokenId);
			
			// Set the session config items on the event
			event.setToken(token);
			// These setters run only after every check has passed, so a false result sets none of
			// these fields, only the reason.
			event.setService(refreshService);
			event.setRefreshToken(refreshToken);
			event.setUris(uris);
			event.setHttpService(httpService);
			return true;
			
		}
		catch (Exception e) {
			// invalid
			String reason = e.getMessage();
			logger.debug("ValidTokenGuard: serviceType={}, reason={}, result=false", describe(serviceType), reason);
			// The reason is the exception message, such as "No refresh service for token: "
			// followed by the id.
			event.setReason(reason);
			return false;
		}
	}
}
