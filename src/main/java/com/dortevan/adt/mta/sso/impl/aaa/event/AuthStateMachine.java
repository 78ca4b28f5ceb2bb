/*
 * Configures the finite state machine that drives the AAA single sign-on flow on top of
 * MachineBuilder, with AaaListener as the listener type. The states, events and transitions come
 * from AuthStateModel through getDefinition. The overrides here map each event name to its context
 * class and add guard conditions that choose between transitions competing for the same response.
 * They also attach listener callbacks to selected transitions and attach lists of actions to
 * transitions. One shared instance is handed out by getInstance, and getRuntime ties execution to
 * a named executor.
 */
package com.dortevan.adt.mta.sso.impl.aaa.event;

import com.mirodex.Definition;
import com.mirodex.MachineBuilder;
import com.mirodex.Runtime;
import com.a.a.a.threading.executor.CallableExecutor;
import com.mirodex.condition.AndCondition;
import com.mirodex.condition.NotCondition;
import com.mirodex.condition.OrCondition;
import com.mirodex.exception.FsmException;
import com.mirodex.impl.FsmFactory;
import com.dortevan.adt.mta.sso.impl.auth.AaaListener;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.AuthenticatedResponseAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.AuthenticatingResponseAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.InitialiseAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.InitialiseStatusCheckAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LoginAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LoginCancelAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LoginCancelUnauthenticatedAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LoginErrorAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LoginFailAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LoginResponseAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LoginResponseRetryAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LoginRetryAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LoginRetryRequestAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LoginStartAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LoginWaitAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LogoutAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LogoutFailAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.LogoutPassAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.StartAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.StatusCheckAuthenticatedAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.StatusCheckRequestAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.StatusCheckResponseAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.StatusCheckSendAction;
import com.dortevan.adt.mta.sso.impl.aaa.fsm.action.StatusUnavailableAction;
import com.dortevan.adt.mta.sso.impl.aaa.callbacks.AuthenticatedCallbackAction;
import com.dortevan.adt.mta.sso.impl.aaa.callbacks.AuthenticatingCallbackAction;
import com.dortevan.adt.mta.sso.impl.aaa.callbacks.AuthenticationLostCallbackAction;
import com.dortevan.adt.mta.sso.impl.aaa.callbacks.AuthenticationStatusAvailableCallbackAction;
import com.dortevan.adt.mta.sso.impl.aaa.callbacks.AuthenticationStatusUnavailableCallbackAction;
import com.dortevan.adt.mta.sso.impl.aaa.callbacks.BrowseRequestCallbackAction;
import com.dortevan.adt.mta.sso.impl.aaa.callbacks.LandingPageErrorCallbackAction;
import com.dortevan.adt.mta.sso.impl.aaa.callbacks.LoginCancelledCallbackAction;
import com.dortevan.adt.mta.sso.impl.aaa.callbacks.LogoutFailCallbackAction;
import com.dortevan.adt.mta.sso.impl.aaa.callbacks.LogoutPassCallbackAction;
import com.dortevan.adt.mta.sso.impl.aaa.context.BrowseRequestEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.GenericEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.InitialiseEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.InitialiseStatusCheckEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginCancelEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginCancelledEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginErrorEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginRetryEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LogoutEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LogoutFailEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LogoutPassEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.StatusCheckRequestEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.StatusCheckResponseEvent;
import com.dortevan.adt.mta.sso.impl.aaa.guard.AuthenticationCookieGuard;
import com.dortevan.adt.mta.sso.impl.aaa.guard.LandingPageGuard;
import com.dortevan.adt.mta.sso.impl.aaa.guard.PageLoadFailedGuard;
import com.dortevan.adt.mta.sso.impl.aaa.guard.PageLoadedGuard;
import com.dortevan.adt.mta.sso.impl.aaa.guard.StatusAuthenticatedGuard;
import com.dortevan.adt.mta.sso.impl.aaa.guard.StatusUnauthenticatedGuard;

/**
 * This class contains the FSM for the AAA implementation of the SSO API.
 */
public class AuthStateMachine
		extends MachineBuilder<AaaListener> {

	//--------------------------------------------------------------------
	// Static Variables
	//--------------------------------------------------------------------
	private static AuthStateMachine instance = null;
	
	//--------------------------------------------------------------------
	// Public static methods
	//--------------------------------------------------------------------

	public static synchronized AuthStateMachine getInstance() throws FsmException {
		// The null check and assignment run under the class lock, so concurrent first callers get
		// the same instance; if construction throws FsmException, instance stays null and a later
		// call tries again.
		if (null == instance) {
			 instance = new AuthStateMachine();
		}
		return instance;
	}

	//--------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------

	@Override
	public Runtime<AaaListener> getRuntime() {
		// get a named executor
		CallableExecutor executor = FsmFactory.getInstance().createNamedExecutor("ssoAPI-AAA");
		// The result is built on each call rather than cached here, and the executor name ties
		// this machine's handlers to the ssoAPI-AAA executor.
		return FsmFactory.getInstance().createSharedHandlerConfiguration(executor);
	}
	
	@Override
	public Definition getDefinition() {
		// The definition is the lazily built model singleton, so every transition referenced by
		// name below must be one of the LoginStateTransition values added to that model.
		return AuthStateModel.getModel();
	}	

	@Override
	protected void defineEvents() {
		// The start event uses the generic context class; it drives the NULL to NOT_READY
		// transition that StartAction handles in defineActions.
		addEvent(FsmFactory.START_EVENT, GenericEvent.class);
		// Each SsoEvent name below is paired with the context class that carries the data for that
		// event.
		addEvent(SsoEvent.EVENT_INITIALISE, InitialiseEvent.class);
		addEvent(SsoEvent.EVENT_LOGIN, LoginEvent.class);
		addEvent(SsoEvent.EVENT_LOGIN_RESPONSE, LoginResponseEvent.class);
		addEvent(SsoEvent.EVENT_LOGIN_ERROR, LoginErrorEvent.class);
		addEvent(SsoEvent.EVENT_LOGIN_RETRY, LoginRetryEvent.class);
		addEvent(SsoEvent.EVENT_LOGIN_CANCEL, LoginCancelEvent.class);
		addEvent(SsoEvent.EVENT_LOGIN_CANCELLED, LoginCancelledEvent.class);
		addEvent(SsoEvent.EVENT_LOGOUT, LogoutEvent.class);
		addEvent(SsoEvent.EVENT_LOGOUT_PASS, LogoutPassEvent.class);
		addEvent(SsoEvent.EVENT_LOGOUT_FAIL, LogoutFailEvent.class);
		addEvent(SsoEvent.EVENT_BROWSE_REQUEST, BrowseRequestEvent.class);
		addEvent(SsoEvent.EVENT_INITIALISE_STATUS_CHECK, InitialiseStatusCheckEvent.class);
		addEvent(SsoEvent.EVENT_STATUS_CHECK_REQUEST, StatusCheckRequestEvent.class);
		addEvent(SsoEvent.EVENT_STATUS_CHECK_RESPONSE, StatusCheckResponseEvent.class);
		
	}

	/**
	 * No entry or exit actions are used; all behaviour is attached to transitions in defineGuards,
	 * definePtas and defineActions.
	 */
	@Override
	protected void defineEntryActions() {
		// not needed
	}

	@Override
	protected void defineExitActions() {
		// not needed
	}
	
	/**
	 * Guards split each response event between transitions leaving the same state. For a login
	 * response, the AUTHENTICATED target needs page loaded, landing page and authentication cookie
	 * all to hold. The other target needs page loaded but not both landing page and cookie, so a
	 * loaded page enables exactly one of the two.
	 */
	@Override
	protected void defineGuards() {
		final PageLoadedGuard pageLoaded = new PageLoadedGuard();
		final PageLoadFailedGuard pageLoadFailed = new PageLoadFailedGuard();
		final LandingPageGuard landingPage = new LandingPageGuard();
		final AuthenticationCookieGuard authCookie = new AuthenticationCookieGuard();
		
		// login waiting login response guards
		addGuards(LoginStateTransition.WAITING_LOGIN_RESPONSE__AUTHENTICATED__LOGIN_RESPONSE,
					pageLoaded, landingPage, authCookie);
		
		// Example: page loaded and landing page reached but no cookie gives NOT(true AND false) =
		// true, so this transition is enabled and the AUTHENTICATED one, which needs the cookie as
		// well, is not.
		addGuards(LoginStateTransition.WAITING_LOGIN_RESPONSE__AUTHENTICATING__LOGIN_RESPONSE,
					pageLoaded, new NotCondition(new AndCondition(landingPage, authCookie)));
		
		// This self transition is guarded only by the page load failed guard, so a failed load
		// keeps the machine in WAITING_LOGIN_RESPONSE.
		addGuards(LoginStateTransition.WAITING_LOGIN_RESPONSE__WAITING_LOGIN_RESPONSE__LOGIN_RESPONSE_FAILED,
					pageLoadFailed);

		// login authenticating guards
		addGuards(LoginStateTransition.AUTHENTICATING__AUTHENTICATED__LOGIN_RESPONSE,
					pageLoaded, landingPage, authCookie);
		
		// Same split as in WAITING_LOGIN_RESPONSE, except that the not-yet-authenticated case
		// keeps the machine in AUTHENTICATING.
		addGuards(LoginStateTransition.AUTHENTICATING__AUTHENTICATING__LOGIN_RESPONSE,
					pageLoaded, new NotCondition(new AndCondition(landingPage, authCookie)));

		// As in the waiting state, a failed page load leaves the state unchanged.
		addGuards(LoginStateTransition.AUTHENTICATING__AUTHENTICATING__LOGIN_RESPONSE_FAILED,
					pageLoadFailed);
		

		// status check guards	
		final StatusAuthenticatedGuard statusAuthenticated = new StatusAuthenticatedGuard();
		// The two status guard instances are shared by the AUTHENTICATED and STATUS_UNAVAILABLE
		// transitions below.
		final StatusUnauthenticatedGuard statusUnauthenticated = new StatusUnauthenticatedGuard();
		// Unavailable is defined as the remainder: if both status guards return false, NOT(false
		// OR false) = true, so a response that is neither authenticated nor unauthenticated
		// selects the unavailable transition.
		final NotCondition unavailableGuard = new NotCondition(new OrCondition(
				statusAuthenticated, statusUnauthenticated));
		
		// authenticated guards
		addGuards(LoginStateTransition.AUTHENTICATED__AUTHENTICATED__STATUS_CHECK_RESPONSE__AUTHENTICATED,
					statusAuthenticated);
		
		// With the unavailable guard covering the case where neither status guard holds, every
		// status check response in AUTHENTICATED enables at least one transition.
		addGuards(LoginStateTransition.AUTHENTICATED__UNAUTHENTICATED__STATUS_CHECK_RESPONSE__UNAUTHENTICATED,
					statusUnauthenticated);
		
		addGuards(LoginStateTransition.AUTHENTICATED__STATUS_UNAVAILABLE__STATUS_CHECK_RESPONSE__UNAVAILABLE,
					unavailableGuard);
		
		// status unavailable guards
		addGuards(LoginStateTransition.STATUS_UNAVAILABLE__AUTHENTICATED__STATUS_CHECK_RESPONSE__AUTHENTICATED,
					statusAuthenticated);
		
		// The same three guards apply in STATUS_UNAVAILABLE, so a later response can return to
		// AUTHENTICATED, drop to UNAUTHENTICATED or stay unavailable.
		addGuards(LoginStateTransition.STATUS_UNAVAILABLE__UNAUTHENTICATED__STATUS_CHECK_RESPONSE__UNAUTHENTICATED,
					statusUnauthenticated);
		
		addGuards(LoginStateTransition.STATUS_UNAVAILABLE__STATUS_UNAVAILABLE__STATUS_CHECK_RESPONSE__UNAVAILABLE,
					unavailableGuard);
					
	}

	/**
	 * Callbacks report transition outcomes to the AaaListener; transitions not listed here, such
	 * as logout requests, status check sends and login retries, raise no callback.
	 */
	@Override
	protected void definePtas() {
		
		// Callbacks used on more than one transition are built once and shared, while single-use
		// ones are created inline below.
		final AuthenticatedCallbackAction authenticatedCallback = new AuthenticatedCallbackAction();
		final AuthenticationLostCallbackAction authenticationLostCallback = new AuthenticationLostCallbackAction();
		final LoginCancelledCallbackAction loginCancelledCallback = new LoginCancelledCallbackAction();
		final BrowseRequestCallbackAction browseRequestCallback = new BrowseRequestCallbackAction();
		final LandingPageErrorCallbackAction landingPageErrorCallback = new LandingPageErrorCallbackAction();
		
		final LogoutPassCallbackAction logoutPassCallback = new LogoutPassCallbackAction();
		final LogoutFailCallbackAction logoutFailCallback = new LogoutFailCallbackAction();
		
		// unauthenticated callbacks
		addCallback(LoginStateTransition.UNAUTHENTICATED__UNAUTHENTICATED__LOGIN_CANCELLED, loginCancelledCallback);
		// A browse request is passed to the listener without a state change, both here and in
		// AUTHENTICATING.
		addCallback(LoginStateTransition.UNAUTHENTICATED__UNAUTHENTICATED__BROWSE_REQUEST, browseRequestCallback);
			
		// waiting for login response callbacks
		addCallback(LoginStateTransition.WAITING_LOGIN_RESPONSE__AUTHENTICATING__LOGIN_RESPONSE, new AuthenticatingCallbackAction());
		addCallback(LoginStateTransition.WAITING_LOGIN_RESPONSE__AUTHENTICATED__LOGIN_RESPONSE, authenticatedCallback);
		addCallback(LoginStateTransition.WAITING_LOGIN_RESPONSE__WAITING_LOGIN_RESPONSE__LOGIN_ERROR, landingPageErrorCallback);
		// A cancel requested here and a cancellation reported back both end in UNAUTHENTICATED
		// with the same cancelled callback.
		addCallback(LoginStateTransition.WAITING_LOGIN_RESPONSE__UNAUTHENTICATED__LOGIN_CANCEL, loginCancelledCallback);
		addCallback(LoginStateTransition.WAITING_LOGIN_RESPONSE__UNAUTHENTICATED__LOGIN_CANCELLED, loginCancelledCallback);

		// authenticating callbacks
		addCallback(LoginStateTransition.AUTHENTICATING__AUTHENTICATED__LOGIN_RESPONSE, authenticatedCallback);
		addCallback(LoginStateTransition.AUTHENTICATING__AUTHENTICATING__BROWSE_REQUEST, browseRequestCallback);
		addCallback(LoginStateTransition.AUTHENTICATING__AUTHENTICATING__LOGIN_ERROR, landingPageErrorCallback);
		addCallback(LoginStateTransition.AUTHENTICATING__UNAUTHENTICATED__LOGIN_CANCEL, loginCancelledCallback);
		addCallback(LoginStateTransition.AUTHENTICATING__UNAUTHENTICATED__LOGIN_CANCELLED, loginCancelledCallback);
	
		// authenticated callbacks
		addCallback(LoginStateTransition.AUTHENTICATED__UNAUTHENTICATED__LOGOUT_PASS, logoutPassCallback);
		addCallback(LoginStateTransition.AUTHENTICATED__UNAUTHENTICATED__LOGOUT_FAIL, logoutFailCallback);
		// A failed logout and a status check that finds the session unauthenticated both end in
		// UNAUTHENTICATED but report through different callbacks.
		addCallback(LoginStateTransition.AUTHENTICATED__UNAUTHENTICATED__STATUS_CHECK_RESPONSE__UNAUTHENTICATED, authenticationLostCallback);
		// Availability callbacks fire only on the edges into and out of STATUS_UNAVAILABLE; the
		// self transitions that stay in AUTHENTICATED or STATUS_UNAVAILABLE report nothing.
		addCallback(LoginStateTransition.AUTHENTICATED__STATUS_UNAVAILABLE__STATUS_CHECK_RESPONSE__UNAVAILABLE, new AuthenticationStatusUnavailableCallbackAction());
	
		// status unavailable callbacks
		addCallback(LoginStateTransition.STATUS_UNAVAILABLE__UNAUTHENTICATED__LOGOUT_PASS, logoutPassCallback);
		addCallback(LoginStateTransition.STATUS_UNAVAILABLE__UNAUTHENTICATED__LOGOUT_FAIL, logoutFailCallback);	
		addCallback(LoginStateTransition.STATUS_UNAVAILABLE__AUTHENTICATED__STATUS_CHECK_RESPONSE__AUTHENTICATED, new AuthenticationStatusAvailableCallbackAction());
		addCallback(LoginStateTransition.STATUS_UNAVAILABLE__UNAUTHENTICATED__STATUS_CHECK_RESPONSE__UNAUTHENTICATED, authenticationLostCallback);	
	
	}

	/**
	 * Action objects are created once here and the same instance is added to every transition that
	 * lists it; the order within each addActions call is the order the actions are given for that
	 * transition.
	 */
	@Override
	protected void defineActions() {
		final LoginRetryAction loginRetry = new LoginRetryAction();
		final LoginResponseAction loginResponse = new LoginResponseAction();
		final AuthenticatedResponseAction authenticatedResponse = new AuthenticatedResponseAction();
		final LoginErrorAction loginError = new LoginErrorAction();
		final LoginFailAction loginFail = new LoginFailAction();
		final LoginRetryRequestAction loginRetryRequest = new LoginRetryRequestAction();
		final LoginCancelUnauthenticatedAction loginCancelUnauthenticated = new LoginCancelUnauthenticatedAction();

		// start
		addActions(LoginStateTransition.NULL__NOT_READY__START, new StartAction());
		
		// initialise
		final InitialiseAction initialise = new InitialiseAction();
		// INITIALISE from NOT_READY and a repeated INITIALISE in UNAUTHENTICATED use the same
		// action; no other state has an initialise transition here.
		addActions(LoginStateTransition.NOT_READY__UNAUTHENTICATED__INITIALISE, initialise);
		addActions(LoginStateTransition.UNAUTHENTICATED__UNAUTHENTICATED__INITIALISE, initialise);
		
		
		// login
		addActions(LoginStateTransition.UNAUTHENTICATED__WAITING_LOGIN_RESPONSE__LOGIN, 
						new LoginAction(), new LoginStartAction(), new LoginWaitAction(), loginRetry);

		// login cancel
		final LoginCancelAction loginCancel = new LoginCancelAction();
		
		// waiting login response actions
		addActions(LoginStateTransition.WAITING_LOGIN_RESPONSE__AUTHENTICATING__LOGIN_RESPONSE,
					loginResponse, new AuthenticatingResponseAction(), new LoginResponseRetryAction());
		
		// Both response paths start with the shared loginResponse action; the authenticated path
		// then adds authenticatedResponse, and the authenticating path adds its own response and
		// retry actions.
		addActions(LoginStateTransition.WAITING_LOGIN_RESPONSE__AUTHENTICATED__LOGIN_RESPONSE,
					loginResponse, authenticatedResponse);
		
		// A failed page load and a reported login error run the same fail and error actions and
		// both leave the state unchanged.
		addActions(LoginStateTransition.WAITING_LOGIN_RESPONSE__WAITING_LOGIN_RESPONSE__LOGIN_RESPONSE_FAILED,
					loginFail, loginError);
		
		addActions(LoginStateTransition.WAITING_LOGIN_RESPONSE__WAITING_LOGIN_RESPONSE__LOGIN_ERROR,
					loginFail, loginError);
		
		// A retry request stays in the same state and reuses the loginRetry action that the
		// initial LOGIN transition also runs.
		addActions(LoginStateTransition.WAITING_LOGIN_RESPONSE__WAITING_LOGIN_RESPONSE__LOGIN_RETRY,
					loginRetryRequest, loginRetry);
		
		// An explicit cancel adds loginCancelUnauthenticated, which the reported-cancelled
		// transition below omits; both run loginCancel last.
		addActions(LoginStateTransition.WAITING_LOGIN_RESPONSE__UNAUTHENTICATED__LOGIN_CANCEL,
					loginFail, loginCancelUnauthenticated, loginCancel);
		
		addActions(LoginStateTransition.WAITING_LOGIN_RESPONSE__UNAUTHENTICATED__LOGIN_CANCELLED,
					loginFail, loginCancel);
		
		// authenticating actions
		addActions(LoginStateTransition.AUTHENTICATING__AUTHENTICATED__LOGIN_RESPONSE,
				loginResponse, authenticatedResponse);
		
		addActions(LoginStateTransition.AUTHENTICATING__AUTHENTICATING__LOGIN_RESPONSE,
				loginResponse);

		addActions(LoginStateTransition.AUTHENTICATING__AUTHENTICATING__LOGIN_RESPONSE_FAILED,
				loginFail, loginError);
		
		addActions(LoginStateTransition.AUTHENTICATING__AUTHENTICATING__LOGIN_ERROR,
				loginFail, loginError);
		
		addActions(LoginStateTransition.AUTHENTICATING__AUTHENTICATING__LOGIN_RETRY,
				loginRetryRequest, loginRetry);
		
		// The cancel paths leaving AUTHENTICATING do not include loginCancel, unlike the matching
		// WAITING_LOGIN_RESPONSE transitions.
		addActions(LoginStateTransition.AUTHENTICATING__UNAUTHENTICATED__LOGIN_CANCEL,
				loginFail, loginCancelUnauthenticated);
		
		addActions(LoginStateTransition.AUTHENTICATING__UNAUTHENTICATED__LOGIN_CANCELLED,
				loginFail);
		
		// authenticated actions
		final LogoutAction logout = new LogoutAction();
		final StatusCheckResponseAction statusCheckResponse = new StatusCheckResponseAction();
		final StatusCheckAuthenticatedAction statusCheckAuthenticated = new StatusCheckAuthenticatedAction();
		final StatusUnavailableAction statusUnavailable = new StatusUnavailableAction();
		final StatusCheckSendAction statusCheckSend = new StatusCheckSendAction();
		final LogoutFailAction logoutFail = new LogoutFailAction();
		final LogoutPassAction logoutPass = new LogoutPassAction();
		final StatusCheckRequestAction statusCheckRequest = new StatusCheckRequestAction();
		
		// A logout request keeps the current state; the move to UNAUTHENTICATED happens only when
		// a LOGOUT_PASS or LOGOUT_FAIL event follows.
		addActions(LoginStateTransition.AUTHENTICATED__AUTHENTICATED__LOGOUT, logout);
		
		// Pass and fail run the same three actions and differ only in the callback attached in
		// definePtas.
		addActions(LoginStateTransition.AUTHENTICATED__UNAUTHENTICATED__LOGOUT_PASS, logoutPass, logoutFail, loginCancel);
		
		addActions(LoginStateTransition.AUTHENTICATED__UNAUTHENTICATED__LOGOUT_FAIL, logoutPass, logoutFail, loginCancel);
		
		// Starting status checks from AUTHENTICATED runs the same statusCheckAuthenticated and
		// statusCheckResponse pair that runs when a later response reports authenticated.
		addActions(LoginStateTransition.AUTHENTICATED__AUTHENTICATED__INITIALISE_STATUS_CHECK, 
				new InitialiseStatusCheckAction(), statusCheckAuthenticated, statusCheckResponse);

		// In AUTHENTICATED a status check request only sends, while in STATUS_UNAVAILABLE
		// statusCheckRequest runs before the send.
		addActions(LoginStateTransition.AUTHENTICATED__AUTHENTICATED__STATUS_CHECK_REQUEST, 
				statusCheckSend);
		
		addActions(LoginStateTransition.AUTHENTICATED__AUTHENTICATED__STATUS_CHECK_RESPONSE__AUTHENTICATED,
				statusCheckAuthenticated, statusCheckResponse);
		
		// Losing authentication from AUTHENTICATED runs logoutFail and loginCancel, while the same
		// loss from STATUS_UNAVAILABLE also runs logoutPass first.
		addActions(LoginStateTransition.AUTHENTICATED__UNAUTHENTICATED__STATUS_CHECK_RESPONSE__UNAUTHENTICATED,
				logoutFail, loginCancel);
		
		// An unavailable response runs statusUnavailable then statusCheckResponse, both when
		// entering STATUS_UNAVAILABLE and when staying in it.
		addActions(LoginStateTransition.AUTHENTICATED__STATUS_UNAVAILABLE__STATUS_CHECK_RESPONSE__UNAVAILABLE,
				statusUnavailable, statusCheckResponse);
		
		// status unavailable actions
		
		addActions(LoginStateTransition.STATUS_UNAVAILABLE__STATUS_UNAVAILABLE__LOGOUT, logout);
		
		addActions(LoginStateTransition.STATUS_UNAVAILABLE__UNAUTHENTICATED__LOGOUT_PASS, logoutPass, logoutFail, loginCancel);
		
		addActions(LoginStateTransition.STATUS_UNAVAILABLE__UNAUTHENTICATED__LOGOUT_FAIL, logoutPass, logoutFail, loginCancel);

		addActions(LoginStateTransition.STATUS_UNAVAILABLE__STATUS_UNAVAILABLE__STATUS_CHECK_REQUEST,
				statusCheckRequest, statusCheckSend);
		
		// Recovering from STATUS_UNAVAILABLE runs the same pair as a confirmed status check in
		// AUTHENTICATED.
		addActions(LoginStateTransition.STATUS_UNAVAILABLE__AUTHENTICATED__STATUS_CHECK_RESPONSE__AUTHENTICATED,
				statusCheckAuthenticated, statusCheckResponse);
		
		addActions(LoginStateTransition.STATUS_UNAVAILABLE__UNAUTHENTICATED__STATUS_CHECK_RESPONSE__UNAUTHENTICATED,
				logoutPass, logoutFail, loginCancel);
		
		addActions(LoginStateTransition.STATUS_UNAVAILABLE__STATUS_UNAVAILABLE__STATUS_CHECK_RESPONSE__UNAVAILABLE,
				statusUnavailable, statusCheckResponse);

	}
	
	//--------------------------------------------------------------------
	// Implementation
	//--------------------------------------------------------------------
	
	/**
	 * Construct the AAA state machine
	 * @throws FsmException
	 */
	private AuthStateMachine() throws FsmException {
		// use getInstance()
	}
}
