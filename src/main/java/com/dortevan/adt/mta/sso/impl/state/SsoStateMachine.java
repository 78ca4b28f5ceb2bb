/*
 * Assembles the single-sign-on state machine by filling in the framework's builder hooks: event
 * ids mapped to event classes, guards that choose between rival transitions on the same event,
 * ordered action lists run on each transition, and PTA handlers tied to chosen transitions. One
 * lazily created instance owns three named executors. API work runs on one executor and listener
 * callbacks on another. Token-listener broadcasts run on a third. Many guard, action and handler
 * objects are built once and registered on several transitions, so any state they hold is shared
 * across all of those transitions. Entry and exit hooks are left empty, so all behaviour hangs off
 * transitions.
 */
package com.dortevan.adt.mta.sso.impl.state;

import java.net.HttpURLConnection;

import com.mirodex.Definition;
import com.mirodex.MachineBuilder;
import com.mirodex.Runtime;
import com.mirodex.exception.FsmException;
import com.mirodex.condition.AndCondition;
import com.mirodex.condition.NotCondition;
import com.mirodex.condition.OrCondition;
import com.mirodex.impl.FsmFactory;
import com.a.a.a.threading.callback.Broadcaster;
import com.a.a.a.threading.callback.CallbackHandler;
import com.a.a.a.threading.executor.CallableExecutor;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.ServiceFailoverMode;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.AuthenticatedAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ConfigureAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.GetTokenAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.GetValidTokenAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.InitialiseAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.LoginAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.LoginActionHandler;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.LoginCancelAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.LoginCancelHandler;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.LogoutAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.LogoutFailAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.LogoutPassAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.NotReadyStateAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.NullProfileAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ProfileUpdateAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ReadyStateAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceAuthenticationAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceDiscoveryAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceDiscoveryErrorAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceFailoverAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceProfileAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceProfileErrorAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceProfileResponseAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceProfileUpdateAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceTokenErrorAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceTokenRequestAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceTokenRequestHandler;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceTokenRequestDoneAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceTokenResponseAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ServiceTokenResponseHandler;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.StartAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.StartServicesAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.TokenRefreshErrorAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.TokenRefreshRequestAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.TokenRefreshResponseAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.TokenRefreshResponseHandler;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.TokenRefreshRetryAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.UpdateProfileAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.UpdateProfileRequestAction;
import com.dortevan.adt.mta.sso.impl.login.fsm.action.ValidateConfigAction;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.AuthenticatedHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.AuthenticatingHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.AuthenticationLostHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.AuthenticationStatusAvailableHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.AuthenticationStatusUnavailableHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.BrowseRequestHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.InvalidTokenHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.LandingPageErrorHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.LoginCancelledHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.LoginHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.LogoutFailHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.LogoutPassHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.ServiceErrorHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.ServiceResponseHandler;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.ServiceTokenErrorHandler;
import com.dortevan.adt.mta.sso.impl.login.fsm.pta.ServiceTokenResponseCallback;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.TokenRefreshErrorHandler;
import com.dortevan.adt.mta.sso.impl.login.fsm.pta.TokenRefreshResponseCallback;
import com.dortevan.adt.mta.sso.impl.protocol.fsm.action.ValidTokenValuesCallbackAction;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatedEvent;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatingEvent;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticationLostEvent;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticationStatusAvailableEvent;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticationStatusUnavailableEvent;
import com.dortevan.adt.mta.sso.impl.context2.BrowseRequestEvent;
import com.dortevan.adt.mta.sso.impl.context2.DefaultEvent;
import com.dortevan.adt.mta.sso.impl.context2.GetTokenEvent;
import com.dortevan.adt.mta.sso.impl.context2.InitialiseEvent;
import com.dortevan.adt.mta.sso.impl.context2.LandingPageErrorEvent;
import com.dortevan.adt.mta.sso.impl.context2.LoginCancelEvent;
import com.dortevan.adt.mta.sso.impl.context2.LoginCancelledEvent;
import com.dortevan.adt.mta.sso.impl.context2.LoginEvent;
import com.dortevan.adt.mta.sso.impl.context2.LogoutEvent;
import com.dortevan.adt.mta.sso.impl.context2.LogoutFailEvent;
import com.dortevan.adt.mta.sso.impl.context2.LogoutPassEvent;
import com.dortevan.adt.mta.sso.impl.context2.ServiceProfileErrorEvent;
import com.dortevan.adt.mta.sso.impl.context2.ServiceProfileResponseEvent;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenErrorEvent;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenRequestEvent;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenResponseEvent;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshErrorEvent;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshRequestEvent;
import com.dortevan.adt.mta.sso.impl.context2.TokenRefreshResponseEvent;
import com.dortevan.adt.mta.sso.impl.context2.UpdateProfileEvent;
import com.dortevan.adt.mta.sso.impl.guard.EmptyServiceProfileGuard;
import com.dortevan.adt.mta.sso.impl.guard.ForceTokenRefreshGuard;
import com.dortevan.adt.mta.sso.impl.guard.HttpStatusGuard;
import com.dortevan.adt.mta.sso.impl.guard.LastPendingServiceTokenRequestGuard;
import com.dortevan.adt.mta.sso.impl.guard.LastURIGuard;
import com.dortevan.adt.mta.sso.impl.guard.NullServiceProfileGuard;
import com.dortevan.adt.mta.sso.impl.guard.NullTokenValueGuard;
import com.dortevan.adt.mta.sso.impl.guard.ServiceFailoverModeGuard;
import com.dortevan.adt.mta.sso.impl.guard.TokenExpiredGuard;
import com.dortevan.adt.mta.sso.impl.guard.ValidTokenGuard;
import com.dortevan.adt.mta.sso.impl.tokens.TokenListener;

/**
 * The state machine for the delivery of the SSO service
 */
public class SsoStateMachine extends MachineBuilder<IAccessProtocolListener>
{
	/**
	 * Set only by getInstance, under the class lock; it stays null until the first call that
	 * builds it without throwing.
	 */
	private static SsoStateMachine instance = null;

	/**
	 * Named executor passed to the runtime as the first queue. It is created once per instance, so
	 * with the singleton every runtime built by getRuntime shares it.
	 */
	private final CallableExecutor<Void> apiQueue = FsmFactory.getInstance().createNamedExecutor( "ssoAPI" );
	/**
	 * Second queue handed to the runtime, alongside apiQueue. Keeping callbacks on their own named
	 * executor means listener code does not run on the API queue.
	 */
	private final CallableExecutor<Void> callbackQueue = FsmFactory.getInstance().createNamedExecutor( "ssoAPI-callback" );
	/**
	 * Used only by tokenRequests, so token-listener notifications get a queue of their own,
	 * separate from both runtime queues.
	 */
	private final CallableExecutor<Void> tokenRequestCallbackQueue = FsmFactory.getInstance().createNamedExecutor( "ssoAPI-tokenRequestCallback" );
	/**
	 * Must be declared after tokenRequestCallbackQueue, because field initialisers run in order
	 * and the handler needs the executor at construction.
	 */
	private final Broadcaster<TokenListener> tokenRequests = new CallbackHandler<TokenListener>( tokenRequestCallbackQueue );

	/**
	 * Private so that getInstance is the only way to build the machine. The superclass constructor
	 * may throw FsmException, which is passed straight to the caller.
	 */
	private SsoStateMachine() throws FsmException
	{
		super();
	}

	/**
	 * Lazy singleton guarded by the class lock, so two threads racing on the first call cannot
	 * build two machines and two sets of executors. If the constructor throws, instance stays null
	 * and the next call tries again.
	 */
	public static synchronized SsoStateMachine getInstance() throws FsmException
	{
		if ( null == instance )
		{
			instance = new SsoStateMachine();
		}
		return instance;
	}

	/**
	 * Returns the one broadcaster created with this instance, so every caller registers
	 * TokenListeners on the same object, and they are notified on tokenRequestCallbackQueue.
	 */
	public Broadcaster<TokenListener> getTokenRequests()
	{
		return tokenRequests;
	}

	/**
	 * Asks the factory for a handler configuration on every call instead of caching one. Every
	 * configuration it returns is built from the same apiQueue and callbackQueue pair.
	 */
	@Override
	public Runtime<IAccessProtocolListener> getRuntime()
	{
		return FsmFactory.getInstance().createHandlerConfiguration( apiQueue, callbackQueue );
	}

	/**
	 * The states and transitions come from StateModelProvider. The StateTransition ids used in the
	 * define methods below must exist in that model for the registrations to attach.
	 */
	@Override
	public Definition getDefinition()
	{
		return StateModelProvider.getStateModel();
	}

	/**
	 * Binds each event id to the class that carries its data. The start event uses the plain
	 * DefaultEvent, while every StateEvent id has a dedicated class.
	 */
	@Override
	protected void defineEvents()
	{
		// Start event
		addEvent( FsmFactory.START_EVENT, DefaultEvent.class );
		// One registration per StateEvent id. An id used by the model but left out here would have
		// no event class bound to it.
		addEvent( StateEvent.EVENT_INITIALISE, InitialiseEvent.class );
		addEvent( StateEvent.EVENT_LOGIN, LoginEvent.class );
		addEvent( StateEvent.EVENT_AUTHENTICATING, AuthenticatingEvent.class );
		addEvent( StateEvent.EVENT_AUTHENTICATED, AuthenticatedEvent.class );
		addEvent( StateEvent.EVENT_AUTHENTICATION_LOST, AuthenticationLostEvent.class );
		addEvent( StateEvent.EVENT_AUTHENTICATION_STATUS_UNAVAILABLE, AuthenticationStatusUnavailableEvent.class );
		addEvent( StateEvent.EVENT_AUTHENTICATION_STATUS_AVAILABLE, AuthenticationStatusAvailableEvent.class );
		addEvent( StateEvent.EVENT_LANDING_PAGE_ERROR, LandingPageErrorEvent.class );
		addEvent( StateEvent.EVENT_LOGIN_CANCEL, LoginCancelEvent.class );
		addEvent( StateEvent.EVENT_LOGIN_CANCELLED, LoginCancelledEvent.class );
		addEvent( StateEvent.EVENT_LOGOUT, LogoutEvent.class );
		addEvent( StateEvent.EVENT_LOGOUT_PASS, LogoutPassEvent.class );
		addEvent( StateEvent.EVENT_LOGOUT_FAIL, LogoutFailEvent.class );
		addEvent( StateEvent.EVENT_BROWSE_REQUEST, BrowseRequestEvent.class );
		addEvent( StateEvent.EVENT_SERVICE_PROFILE_RESPONSE, ServiceProfileResponseEvent.class );
		addEvent( StateEvent.EVENT_SERVICE_PROFILE_ERROR, ServiceProfileErrorEvent.class );
		addEvent( StateEvent.EVENT_SERVICE_TOKEN_REQUEST, ServiceTokenRequestEvent.class );
		addEvent( StateEvent.EVENT_SERVICE_TOKEN_RESPONSE, ServiceTokenResponseEvent.class );
		addEvent( StateEvent.EVENT_SERVICE_TOKEN_ERROR, ServiceTokenErrorEvent.class );
		addEvent( StateEvent.EVENT_UPDATE_PROFILE, UpdateProfileEvent.class );
		addEvent( StateEvent.EVENT_GET_TOKEN, GetTokenEvent.class );
		addEvent( StateEvent.EVENT_TOKEN_REFRESH_REQUEST, TokenRefreshRequestEvent.class );
		addEvent( StateEvent.EVENT_TOKEN_REFRESH_RESPONSE, TokenRefreshResponseEvent.class );
		addEvent( StateEvent.EVENT_TOKEN_REFRESH_ERROR, TokenRefreshErrorEvent.class );
	}

	/**
	 * Guards are registered per transition. Where several transitions leave a state on the same
	 * event, their guard sets are complementary, by negating shared guard instances, so for any
	 * inputs at most one of them can pass.
	 */
	@Override
	protected void defineGuards()
	{
		// One instance of each guard is shared between its plain use and its NotCondition
		// wrappers, so the plain and negated checks always test the same guard object.
		final EmptyServiceProfileGuard emptyServiceProfileGuard = new EmptyServiceProfileGuard();
		final LastPendingServiceTokenRequestGuard lastPendingServiceTokenRequestGuard = new LastPendingServiceTokenRequestGuard();
		final NullServiceProfileGuard nullServiceProfileGuard = new NullServiceProfileGuard();
		// On SERVICE_PROFILE_RESPONSE in SERVICE_DISCOVERY, an empty profile moves the machine to
		// READY, and a non-empty profile keeps it in SERVICE_DISCOVERY.
		addGuards( StateTransition.SERVICE_DISCOVERY__READY__SERVICE_PROFILE_RESPONSE, emptyServiceProfileGuard );
		addGuards( StateTransition.SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_PROFILE_RESPONSE,  new NotCondition(emptyServiceProfileGuard) );
		// SERVICE_TOKEN_RESPONSE in SERVICE_DISCOVERY is split four ways by two guards. For
		// example, last pending request true and profile null selects the READY__NULL_PROFILE
		// transition. Last pending false and profile non-null selects this transition, which stays
		// in SERVICE_DISCOVERY.
		addGuards( StateTransition.SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_TOKEN_RESPONSE, new NotCondition(lastPendingServiceTokenRequestGuard), new NotCondition(nullServiceProfileGuard) );
		addGuards( StateTransition.SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_TOKEN_RESPONSE__NULL_PROFILE, new NotCondition(lastPendingServiceTokenRequestGuard), nullServiceProfileGuard );
		// Only the response for the last pending token request can move SERVICE_DISCOVERY to
		// READY. Earlier responses take one of the two self-transitions above.
		addGuards( StateTransition.SERVICE_DISCOVERY__READY__SERVICE_TOKEN_RESPONSE, lastPendingServiceTokenRequestGuard, new NotCondition(nullServiceProfileGuard) );
		addGuards( StateTransition.SERVICE_DISCOVERY__READY__SERVICE_TOKEN_RESPONSE__NULL_PROFILE, lastPendingServiceTokenRequestGuard, nullServiceProfileGuard );
		// Once in READY, token responses are split only by whether the profile is null. The
		// pending-request guard is not consulted here.
		addGuards( StateTransition.READY__READY__SERVICE_TOKEN_RESPONSE, new NotCondition(nullServiceProfileGuard) );
		addGuards( StateTransition.READY__READY__SERVICE_TOKEN_RESPONSE__NULL_PROFILE, nullServiceProfileGuard );

		// GET_TOKEN is split three ways: an invalid token, a valid token that needs refreshing,
		// and a valid token that can be returned as it is.
		final ValidTokenGuard validTokenGuard = new ValidTokenGuard();
		final ForceTokenRefreshGuard forceTokenRefreshGuard = new ForceTokenRefreshGuard();
		final TokenExpiredGuard tokenExpiredGuard = new TokenExpiredGuard();
		final NullTokenValueGuard nullTokenValueGuard = new NullTokenValueGuard();
		// A refresh is needed when any one of three conditions holds: a forced refresh, an expired
		// token, or a null token value.
		final OrCondition tokenRefreshNeededGuard = new OrCondition(forceTokenRefreshGuard, tokenExpiredGuard, nullTokenValueGuard );
		// Example: valid token, not forced, not expired, value present. The OrCondition is false,
		// so this transition is skipped and READY__READY__GET_TOKEN__VALID_TOKEN_VALUE is taken.
		addGuards( StateTransition.READY__READY__GET_TOKEN, validTokenGuard, tokenRefreshNeededGuard );
		addGuards( StateTransition.READY__READY__GET_TOKEN__VALID_TOKEN_VALUE, validTokenGuard, new NotCondition(tokenRefreshNeededGuard) );
		// Validity is checked on its own here, so an invalid token takes this transition whatever
		// the refresh guards would say.
		addGuards( StateTransition.READY__READY__GET_TOKEN__INVALID_TOKEN, new NotCondition(validTokenGuard) );

		// The status guard is built with HTTP 404 and the failover guard with LIVE_LIVE. Both are
		// used only inside refreshRetryGuard.
		final HttpStatusGuard httpStatusGuard = new HttpStatusGuard( HttpURLConnection.HTTP_NOT_FOUND );
		final LastURIGuard lastUriGuard = new LastURIGuard();
		final ServiceFailoverModeGuard serviceFailoverModeGuard = new ServiceFailoverModeGuard( ServiceFailoverMode.LIVE_LIVE );
		// A retry needs all three parts to hold: the status guard false, the last-URI guard false
		// and the failover-mode guard true. For example, with the status guard true, the
		// AndCondition fails and the plain error transition is taken.
		final AndCondition refreshRetryGuard = new AndCondition( new NotCondition(httpStatusGuard), new NotCondition(lastUriGuard), serviceFailoverModeGuard );
		// The plain error transition is exactly the negation of the retry condition, so each
		// TOKEN_REFRESH_ERROR takes one of these two transitions.
		addGuards( StateTransition.READY__READY__TOKEN_REFRESH_ERROR, new NotCondition( refreshRetryGuard) );
		addGuards( StateTransition.READY__READY__TOKEN_REFRESH_ERROR__RETRY, refreshRetryGuard );
		// FAILED reuses the READY token guards, including the same guard instances, so token fetch
		// and refresh pick their branch the same way in both states.
		addGuards( StateTransition.FAILED__FAILED__GET_TOKEN, validTokenGuard, tokenRefreshNeededGuard );
		addGuards( StateTransition.FAILED__FAILED__GET_TOKEN__VALID_TOKEN_VALUE, validTokenGuard, new NotCondition(tokenRefreshNeededGuard) );
		addGuards( StateTransition.FAILED__FAILED__GET_TOKEN__INVALID_TOKEN, new NotCondition(validTokenGuard) );
		addGuards( StateTransition.FAILED__FAILED__TOKEN_REFRESH_ERROR, new NotCondition( refreshRetryGuard) );
		addGuards( StateTransition.FAILED__FAILED__TOKEN_REFRESH_ERROR__RETRY, refreshRetryGuard );
	}

	/**
	 * Each addActions call registers its actions in the order listed. Instances built once here
	 * are shared by every transition they are registered on.
	 */
	@Override
	protected void defineActions()
	{
		// Start action
		addActions(StateTransition.NULL__NOT_READY__START, new StartAction() );

		// Configuration
		addActions(StateTransition.NOT_READY__NOT_READY__INITIALISE,
			new InitialiseAction(),
			new ConfigureAction(),
			new ValidateConfigAction(),
			new StartServicesAction()
		);

		// Login process
		addActions(StateTransition.NOT_READY__AUTHENTICATING__LOGIN, new LoginAction() );
		// Built before the login transitions so that the same instance serves the cancel in
		// AUTHENTICATING and the cancel in SERVICE_DISCOVERY, which moves to FAILED.
		final LoginCancelAction loginCancelAction = new LoginCancelAction();
		// The AUTHENTICATED transition registers the longest action list, from cancel handling
		// through service discovery and profile to the first token request. It also has two PTA
		// handlers, registered in definePtas.
		addActions(StateTransition.AUTHENTICATING__SERVICE_DISCOVERY__AUTHENTICATED,
			new LoginCancelHandler(),
			new ServiceDiscoveryAction(),
			new LoginActionHandler(),
			new ServiceAuthenticationAction(),
			new AuthenticatedAction(),
			new ServiceProfileAction(),
			new ServiceTokenRequestAction()
		);
		// Login cancelled
		addActions( StateTransition.AUTHENTICATING__AUTHENTICATING__LOGIN_CANCEL, loginCancelAction );

		// These instances are reused across the service-profile, token-response and update-profile
		// transitions, so any state inside them is shared by all of those transitions.
		final NotReadyStateAction notReadyStateAction = new NotReadyStateAction();
		final ReadyStateAction readyStateAction = new ReadyStateAction();
		final ServiceTokenRequestHandler serviceTokenRequestHandler = new ServiceTokenRequestHandler();
		final ServiceTokenRequestDoneAction serviceTokenRequestDoneAction = new ServiceTokenRequestDoneAction();
		final NullProfileAction nullProfileAction = new NullProfileAction();
		final ServiceTokenResponseAction serviceTokenResponseAction = new ServiceTokenResponseAction();
		final ServiceTokenResponseHandler serviceTokenResponseHandler = new ServiceTokenResponseHandler();
		final ServiceProfileResponseAction serviceProfileResponseAction = new ServiceProfileResponseAction();
		final ServiceFailoverAction serviceFailoverAction = new ServiceFailoverAction();
		// Service profile
		addActions(StateTransition.SERVICE_DISCOVERY__READY__SERVICE_PROFILE_RESPONSE,
			readyStateAction,
			notReadyStateAction,
			serviceProfileResponseAction,
			serviceFailoverAction
		);
		// The non-empty-profile branch repeats the ready and not-ready state actions. It then runs
		// ServiceProfileUpdateAction instead of the profile-response and failover actions, and the
		// machine stays in SERVICE_DISCOVERY.
		addActions(StateTransition.SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_PROFILE_RESPONSE,
			readyStateAction,
			notReadyStateAction,
			new ServiceProfileUpdateAction()
		);
		// Service errors
		final ServiceDiscoveryErrorAction serviceDiscoveryErrorAction = new ServiceDiscoveryErrorAction();
		final ServiceProfileErrorAction serviceProfileErrorAction = new ServiceProfileErrorAction();
		final ServiceTokenErrorAction serviceTokenErrorAction = new ServiceTokenErrorAction();
		// The same three error actions, in the same order, run whether SERVICE_DISCOVERY fails on
		// a profile error or a token error.
		addActions(StateTransition.SERVICE_DISCOVERY__FAILED__SERVICE_PROFILE_ERROR,
			serviceDiscoveryErrorAction,
			serviceProfileErrorAction,
			serviceTokenErrorAction
		);

		// Service token requests
		addActions(
			StateTransition.SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_TOKEN_REQUEST,
			serviceTokenRequestHandler );
		// The response, handler and done actions also run on the transitions to READY and on
		// READY's own token responses. The null-profile branches run nullProfileAction in their
		// place.
		addActions(
			StateTransition.SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_TOKEN_RESPONSE,
			serviceTokenResponseAction,
			serviceTokenResponseHandler,
			serviceTokenRequestDoneAction );
		addActions( StateTransition.SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_TOKEN_RESPONSE__NULL_PROFILE, nullProfileAction );
		// Only the last pending response reaches this transition. It appends the profile-response
		// and failover actions, so these run once, as the machine enters READY.
		addActions(
			StateTransition.SERVICE_DISCOVERY__READY__SERVICE_TOKEN_RESPONSE,
			serviceTokenResponseAction,
			serviceTokenResponseHandler,
			serviceTokenRequestDoneAction,
			serviceProfileResponseAction,
			serviceFailoverAction  );
		// The null-profile route into READY skips the response and done actions but still runs the
		// profile-response and failover steps.
		addActions( StateTransition.SERVICE_DISCOVERY__READY__SERVICE_TOKEN_RESPONSE__NULL_PROFILE, nullProfileAction, serviceProfileResponseAction, serviceFailoverAction  );
		// Token errors in SERVICE_DISCOVERY share the profile-error teardown list and also end in
		// FAILED.
		addActions( StateTransition.SERVICE_DISCOVERY__FAILED__SERVICE_TOKEN_ERROR, serviceDiscoveryErrorAction, serviceProfileErrorAction, serviceTokenErrorAction );

		// Cancelled login handling
		addActions(
			StateTransition.SERVICE_DISCOVERY__FAILED__LOGIN_CANCEL,
			loginCancelAction
		);
		final LogoutFailAction logoutFailAction = new LogoutFailAction();
		final LogoutPassAction logoutPassAction = new LogoutPassAction();
		final LogoutAction logoutAction = new LogoutAction();
		// Losing authentication and both logout outcomes share one five-step list, from READY and
		// from FAILED alike, so all of these routes back to NOT_READY run the same teardown.
		addActions(StateTransition.READY__NOT_READY__AUTHENTICATION_LOST,
			serviceDiscoveryErrorAction,
			serviceProfileErrorAction,
			serviceTokenErrorAction,
			logoutFailAction,
			logoutPassAction
		);
		// Logout from ready state
		addActions( StateTransition.READY__READY__LOGOUT, logoutAction );
		// The logout outcome events, not LOGOUT itself, carry the machine out of READY. LOGOUT
		// only runs logoutAction and stays in READY.
		addActions( StateTransition.READY__NOT_READY__LOGOUT_PASS, serviceDiscoveryErrorAction, serviceProfileErrorAction, serviceTokenErrorAction, logoutFailAction, logoutPassAction );
		addActions( StateTransition.READY__NOT_READY__LOGOUT_FAIL, serviceDiscoveryErrorAction, serviceProfileErrorAction, serviceTokenErrorAction, logoutFailAction, logoutPassAction );
		// Update profile
		addActions(StateTransition.READY__READY__UPDATE_PROFILE,
			new UpdateProfileRequestAction(),
			new ProfileUpdateAction(),
			serviceProfileResponseAction,
			new UpdateProfileAction()
		);

		// Service token requests
		addActions(
			StateTransition.READY__READY__SERVICE_TOKEN_REQUEST,
			serviceTokenRequestHandler );

		// Service token responses
		addActions(
			StateTransition.READY__READY__SERVICE_TOKEN_RESPONSE,
			serviceTokenResponseAction,
			serviceTokenResponseHandler,
			serviceTokenRequestDoneAction,
			serviceProfileResponseAction );

		// Token actions are shared between READY and FAILED, so both states fetch and refresh
		// tokens through the same instances.
		final GetTokenAction getTokenAction = new GetTokenAction();
		final GetValidTokenAction getValidTokenAction = new GetValidTokenAction();
		final TokenRefreshRequestAction tokenRefreshRequestAction = new TokenRefreshRequestAction();
		final TokenRefreshResponseAction tokenRefreshResponseAction = new TokenRefreshResponseAction();
		final TokenRefreshResponseHandler tokenRefreshResponseHandler = new TokenRefreshResponseHandler();
		final TokenRefreshErrorAction tokenRefreshErrorAction = new TokenRefreshErrorAction();
		final TokenRefreshRetryAction tokenRefreshRetryAction = new TokenRefreshRetryAction();
		// Get tokens
		addActions( StateTransition.READY__READY__GET_TOKEN, getTokenAction );
		addActions( StateTransition.READY__READY__GET_TOKEN__VALID_TOKEN_VALUE, getValidTokenAction );

		// Token refresh
		addActions( StateTransition.READY__READY__TOKEN_REFRESH_REQUEST, tokenRefreshRequestAction );
		// A refresh response runs the response action and then its handler. The listener is
		// reached through the PTA callback registered in definePtas.
		addActions( StateTransition.READY__READY__TOKEN_REFRESH_RESPONSE, tokenRefreshResponseAction, tokenRefreshResponseHandler );
		addActions( StateTransition.READY__READY__TOKEN_REFRESH_ERROR, tokenRefreshErrorAction );
		// The retry branch runs the retry action and then reuses tokenRefreshRequestAction, the
		// action registered on READY__READY__TOKEN_REFRESH_REQUEST.
		addActions( StateTransition.READY__READY__TOKEN_REFRESH_ERROR__RETRY, tokenRefreshRetryAction, tokenRefreshRequestAction );

		// FAILED leaves for NOT_READY through the same teardown list used from READY.
		addActions( StateTransition.FAILED__NOT_READY__AUTHENTICATION_LOST,
			serviceDiscoveryErrorAction,
			serviceProfileErrorAction,
			serviceTokenErrorAction,
			logoutFailAction,
			logoutPassAction
		);

		// Logout from failed state
		addActions( StateTransition.FAILED__FAILED__LOGOUT, logoutAction );
		// As in READY, LOGOUT keeps the machine in FAILED, and only the pass or fail outcome moves
		// it to NOT_READY.
		addActions( StateTransition.FAILED__NOT_READY__LOGOUT_PASS, serviceDiscoveryErrorAction, serviceProfileErrorAction, serviceTokenErrorAction, logoutFailAction, logoutPassAction );
		addActions( StateTransition.FAILED__NOT_READY__LOGOUT_FAIL, serviceDiscoveryErrorAction, serviceProfileErrorAction, serviceTokenErrorAction, logoutFailAction, logoutPassAction );
		// Get tokens
		addActions( StateTransition.FAILED__FAILED__GET_TOKEN, getTokenAction );
		addActions( StateTransition.FAILED__FAILED__GET_TOKEN__VALID_TOKEN_VALUE, getValidTokenAction );

		// Token refresh
		addActions( StateTransition.FAILED__FAILED__TOKEN_REFRESH_REQUEST, tokenRefreshRequestAction );
		// This mirrors READY's refresh handling with the same action instances and guards.
		addActions( StateTransition.FAILED__FAILED__TOKEN_REFRESH_RESPONSE, tokenRefreshResponseAction, tokenRefreshResponseHandler );
		addActions( StateTransition.FAILED__FAILED__TOKEN_REFRESH_ERROR, tokenRefreshErrorAction );
		// This is the FAILED retry branch. Like READY, it re-issues the request through the shared
		// tokenRefreshRequestAction.
		addActions( StateTransition.FAILED__FAILED__TOKEN_REFRESH_ERROR__RETRY, tokenRefreshRetryAction, tokenRefreshRequestAction );
	}

	/**
	 * Left empty: no state runs entry actions, so every effect sits on a transition.
	 */
	@Override
	protected void defineEntryActions()
	{
	}

	/**
	 * Left empty for the same reason as defineEntryActions.
	 */
	@Override
	protected void defineExitActions()
	{
	}

	/**
	 * Registers PTA handlers per transition. Some transitions have only PTAs and no actions, such
	 * as NOT_READY cancel and browse requests, READY__READY__SERVICE_TOKEN_ERROR and the GET_TOKEN
	 * INVALID_TOKEN branch.
	 */
	@Override
	protected void definePtas()
	{
		// Shared between NOT_READY and AUTHENTICATING, so a cancelled login or browse request is
		// handled by the same instance in either state.
		final LoginCancelledHandler loginCancelledHandler = new LoginCancelledHandler();
		final BrowseRequestHandler browseRequestHandler = new BrowseRequestHandler();
		// Cancelled login handling
		addPtas(
			StateTransition.NOT_READY__NOT_READY__LOGIN_CANCELLED,
			loginCancelledHandler
		);
		// Handle browse request
		addPtas(
			StateTransition.NOT_READY__NOT_READY__BROWSE_REQUEST,
			browseRequestHandler
		);
		// Authentication status
		addPtas(
			StateTransition.AUTHENTICATING__AUTHENTICATING__AUTHENTICATING,
			new AuthenticatingHandler()
		);
		// Authenticated
		addPtas(
			StateTransition.AUTHENTICATING__SERVICE_DISCOVERY__AUTHENTICATED,
			new AuthenticatedHandler(),
			new LoginHandler()
		);
		// Landing page error
		addPtas(
			StateTransition.AUTHENTICATING__AUTHENTICATING__LANDING_PAGE_ERROR,
			new LandingPageErrorHandler()
		);
		// A cancelled login in AUTHENTICATING moves the machine back to NOT_READY, while in
		// NOT_READY it stays put. Both use the same handler.
		addPtas(
			StateTransition.AUTHENTICATING__NOT_READY__LOGIN_CANCELLED,
			loginCancelledHandler
		);
		// Handle browse request
		addPtas(
			StateTransition.AUTHENTICATING__AUTHENTICATING__BROWSE_REQUEST,
			browseRequestHandler
		);
		// Callback handlers for service response
		final ServiceResponseHandler serviceResponseHandler = new ServiceResponseHandler();
		final ServiceErrorHandler serviceErrorHandler = new ServiceErrorHandler();
		// serviceResponseHandler is registered on every transition from SERVICE_DISCOVERY to
		// READY, and serviceErrorHandler on every one to FAILED. Self-transitions in
		// SERVICE_DISCOVERY have no PTA, so only leaving discovery reaches them.
		addPtas(
			StateTransition.SERVICE_DISCOVERY__READY__SERVICE_PROFILE_RESPONSE,
			serviceResponseHandler
		);
		addPtas(
			StateTransition.SERVICE_DISCOVERY__READY__SERVICE_TOKEN_RESPONSE,
			serviceResponseHandler );
		addPtas(
			StateTransition.SERVICE_DISCOVERY__READY__SERVICE_TOKEN_RESPONSE__NULL_PROFILE,
			serviceResponseHandler );
		// Profile errors and token errors both end in FAILED and share one error handler.
		addPtas(
			StateTransition.SERVICE_DISCOVERY__FAILED__SERVICE_PROFILE_ERROR,
			serviceErrorHandler );
		addPtas(
			StateTransition.SERVICE_DISCOVERY__FAILED__SERVICE_TOKEN_ERROR,
			serviceErrorHandler );
		// Authentication lost
		final AuthenticationLostHandler authenticationLostHandler = new AuthenticationLostHandler();
		final AuthenticationStatusUnavailableHandler authenticationStatusUnavailableHandler = new AuthenticationStatusUnavailableHandler();
		final AuthenticationStatusAvailableHandler authenticationStatusAvailableHandler = new AuthenticationStatusAvailableHandler();
		final LogoutPassHandler logoutPassHandler = new LogoutPassHandler();
		final LogoutFailHandler logoutFailHandler = new LogoutFailHandler();
		// These five handlers are registered on the matching READY and FAILED transitions, so both
		// states share the same instances.
		addPtas(
			StateTransition.READY__NOT_READY__AUTHENTICATION_LOST,
			authenticationLostHandler
		);
		// Status-availability changes keep READY in place and only reach the PTA handlers. No
		// actions are registered for them in defineActions.
		addPtas(
			StateTransition.READY__READY__AUTHENTICATION_STATUS_UNAVAILABLE,
			authenticationStatusUnavailableHandler
		);
		addPtas(
			StateTransition.READY__READY__AUTHENTICATION_STATUS_AVAILABLE,
			authenticationStatusAvailableHandler
		);

		addPtas(
			StateTransition.READY__NOT_READY__LOGOUT_PASS,
			logoutPassHandler
		);
		addPtas(
			StateTransition.READY__NOT_READY__LOGOUT_FAIL,
			logoutFailHandler
		);
		// In READY, both the normal and null-profile token responses reach the same callback. The
		// null-profile branch has only this callback and no actions.
		final ServiceTokenResponseCallback serviceTokenResponseCallback = new ServiceTokenResponseCallback();
		addPtas(
				StateTransition.READY__READY__SERVICE_TOKEN_RESPONSE,
			serviceTokenResponseCallback );
		addPtas(
				StateTransition.READY__READY__SERVICE_TOKEN_RESPONSE__NULL_PROFILE,
			serviceTokenResponseCallback );
		addPtas(
				StateTransition.READY__READY__SERVICE_TOKEN_ERROR,
			new ServiceTokenErrorHandler() );
		// The GET_TOKEN branches that return a value or reject the token have PTAs here. The
		// refresh-needed branch has only getTokenAction, so it has no PTA.
		final ValidTokenValuesCallbackAction validTokenValuesCallbackAction = new ValidTokenValuesCallbackAction();
		final InvalidTokenHandler invalidTokenHandler = new InvalidTokenHandler();
		final TokenRefreshResponseCallback tokenRefreshResponseCallback = new TokenRefreshResponseCallback();
		final TokenRefreshErrorHandler tokenRefreshErrorHandler = new TokenRefreshErrorHandler();

		// Example: a valid, unexpired, non-null, unforced token takes this branch. It runs
		// getValidTokenAction and then this callback.
		addPtas(
				StateTransition.READY__READY__GET_TOKEN__VALID_TOKEN_VALUE,
			validTokenValuesCallbackAction );
		addPtas(
				StateTransition.READY__READY__GET_TOKEN__INVALID_TOKEN,
			invalidTokenHandler );
		// Refresh tokens
		addPtas(
				StateTransition.READY__READY__TOKEN_REFRESH_RESPONSE,
			tokenRefreshResponseCallback );
		// Only the plain error branch has a PTA. The retry branch registers none, so a retry does
		// not reach tokenRefreshErrorHandler.
		addPtas(
				StateTransition.READY__READY__TOKEN_REFRESH_ERROR,
			tokenRefreshErrorHandler );

		// FAILED repeats READY's PTA registrations for authentication, logout and token handling,
		// using the same handler instances.
		addPtas(
				StateTransition.FAILED__NOT_READY__AUTHENTICATION_LOST,
			authenticationLostHandler
		);
		addPtas(
				StateTransition.FAILED__FAILED__AUTHENTICATION_STATUS_UNAVAILABLE,
			authenticationStatusUnavailableHandler
		);
		addPtas(
				StateTransition.FAILED__FAILED__AUTHENTICATION_STATUS_AVAILABLE,
			authenticationStatusAvailableHandler
		);

		// These are the logout outcomes from FAILED. Both move the machine to NOT_READY after the
		// shared teardown actions.
		addPtas(
				StateTransition.FAILED__NOT_READY__LOGOUT_PASS,
			logoutPassHandler
		);
		addPtas(
				StateTransition.FAILED__NOT_READY__LOGOUT_FAIL,
			logoutFailHandler
		);
		// Get tokens
		addPtas(
				StateTransition.FAILED__FAILED__GET_TOKEN__VALID_TOKEN_VALUE,
			validTokenValuesCallbackAction );
		// This is the FAILED counterpart of READY's invalid-token branch. It is guarded only by
		// the negated validity guard.
		addPtas(
				StateTransition.FAILED__FAILED__GET_TOKEN__INVALID_TOKEN,
			invalidTokenHandler );
		// Refresh tokens
		addPtas(
				StateTransition.FAILED__FAILED__TOKEN_REFRESH_RESPONSE,
			tokenRefreshResponseCallback );
		// As in READY, only the non-retry refresh error has a PTA in FAILED.
		addPtas(
				StateTransition.FAILED__FAILED__TOKEN_REFRESH_ERROR,
			tokenRefreshErrorHandler );
	}

}
