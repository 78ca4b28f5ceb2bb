/*
 * Turns public SSO API calls and the asynchronous callbacks from profile, token and AAA components
 * into event objects submitted to one state machine, whose registered handlers are the subscribed
 * IAccessProtocolListener instances that receive outcomes. Synchronous queries such as
 * getUserInfo, getLoginProfile and getTokenFor read the cached login profile or ask TokenClient
 * directly instead of going through the state machine. Preference and cpurl operations first build
 * a ServiceContext from the profile's access URIs and the service's tokens, so a login profile
 * must exist before they work. Submission failures and state machine errors are logged and passed
 * to every subscribed listener through internalError.
 */
package com.dortevan.adt.mta.sso.impl.login;

import com.mirodex.EventDispatcher;
import com.mirodex.EventSource;
import com.mirodex.State;
import com.mirodex.StateContext;
import com.mirodex.Transition;
import com.mirodex.exception.FsmException;
import com.mirodex.exception.FsmNamedException;
import com.mirodex.impl.FsmFactory;
import com.a.a.a.threading.callback.Broadcaster;
import com.a.a.a.threading.callback.Listenable;
import com.dortevan.adt.mta.sso.AaaStatus;
import com.dortevan.adt.mta.sso.IAccessProtocol;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.IAccessURI;
import com.dortevan.adt.mta.sso.ILoginProfile;
import com.dortevan.adt.mta.sso.ITokenValue;
import com.dortevan.adt.mta.sso.IUserInfo;
import com.dortevan.adt.mta.sso.PreferenceException;
import com.dortevan.adt.mta.sso.SSOPreference;
import com.dortevan.adt.mta.sso.SSOSystemException;
import com.dortevan.adt.mta.sso.ServiceDetails;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.auth.AaaListener;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.auth.AaaServiceApi;
import com.dortevan.adt.mta.sso.impl.aaa.event.AuthState;
import com.dortevan.adt.mta.sso.impl.context.ContextExecutor;
import com.dortevan.adt.mta.sso.impl.context.CpurlResolverService;
import com.dortevan.adt.mta.sso.impl.context.ServiceContext;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.http2.RequestDispatcher;
import com.dortevan.adt.mta.sso.impl.network.ServiceLookup;
import com.dortevan.adt.mta.sso.impl.network.lookup.DefaultServiceLookup;
import com.dortevan.adt.mta.sso.impl.context.preference.PreferenceRestService;
import com.dortevan.adt.mta.sso.impl.scheduling.TaskScheduler;
import com.dortevan.adt.mta.sso.impl.tokens.TokenClient;
import com.dortevan.adt.mta.sso.impl.tokens.TokenListener;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatedEvent;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatingEvent;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticationLostEvent;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticationStatusAvailableEvent;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticationStatusUnavailableEvent;
import com.dortevan.adt.mta.sso.impl.context2.BaseEvent;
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
import com.dortevan.adt.mta.sso.impl.state.SsoStateMachine;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.util.Describer;

import java.io.Serializable;
import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JComponent;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An implementation of the SSO API access protocol.
 */
public class AccessProtocolImpl
    implements IAccessProtocol
{
    /**
     * Public and static so the nested listener classes and every instance share one logger.
     */
    public static final Logger logger = LoggerFactory.getLogger(AccessProtocolImpl.class);

    // Correlation support data
    private final static AtomicLong correlationSequence = new AtomicLong(0);

    /* Manages the SSO state */
    private final StateContext<IAccessProtocolListener> stateMachine;
    /**
     * Receives the state machine's dispatcher callbacks (transitions, missing transitions,
     * errors); registered on the dispatchers in the constructor.
     */
    private final StateMachineListener stateListener;

    /**
     * Holds the current login profile; getUserInfo, getLoginProfile and getAccessUris all read it
     * and treat null as "no profile yet".
     */
    private final ProfileStore profileStore;
    /**
     * Not created here but taken from the shared SsoStateMachine instance, so it is the same
     * broadcaster the meta state machine holds.
     */
    private final Broadcaster<TokenListener> serviceTokens;

    private final TaskScheduler scheduler;
    private final AaaService aaaService;
    private final AaaListener aaaListener;

    private final HttpService serviceRegistry;
    private final RequestDispatcher requestDispatcher;

    // Sub-service implementations
    private final TokenClient tokenResolver;

    // Support services
    private final PreferenceRestService preferenceService;
    /**
     * Maps a cpurl host to fully qualified names; its cached state is cleared by
     * notifyConnectionResponse.
     */
    private final ServiceLookup cpurlResolver;

    /**
     * Creates a new SSO access protocol implementation.
     *
     * @throws SSOSystemException on startup errors
     */
    public AccessProtocolImpl()
        throws SSOSystemException
    {
        // getImplementationVersion comes from the jar manifest and is null when the manifest has
        // no version, in which case "null" is logged.
        logger.info("environment.sso.version = {}", getClass().getPackage().getImplementationVersion());
        // Any exception while wiring the collaborators is wrapped in SSOSystemException, so a
        // half-built instance is never returned.
        try {
            final SsoStateMachine metaFsm = SsoStateMachine.getInstance();
            // Builds a named state machine from the shared meta definition; its handlers
            // broadcaster doubles as the subscriber list used by subscribe, unsubscribe and
            // getListeners.
            this.stateMachine = FsmFactory.getInstance().createFsm("ssoAPI", metaFsm);
            this.stateListener = new StateMachineListener(this);
            // Registered before any event can be submitted, so every transition, ignored event and
            // error is observed from the start.
            stateMachine.getDispatchers().addListener(this.stateListener);

            this.profileStore = new ProfileStore();
            this.serviceTokens = metaFsm.getTokenRequests();

            this.scheduler = TaskScheduler.create("ssoAPI-scheduler");
            // The AAA service gets a back reference to this object, and its callbacks reach the
            // state machine only through the adapter set on the next lines.
            this.aaaService = new AaaService(this);
            this.aaaListener = new AaaListenerAdapter(this);
            this.aaaService.setListener(this.aaaListener);

            this.serviceRegistry = HttpService.create();
            this.requestDispatcher = new RequestDispatcher();

            // The preference service and the cpurl lookup each get their own HttpService, separate
            // from serviceRegistry.
            this.preferenceService = new PreferenceRestService(HttpService.create());
            // getTokenFor depends on this client to fetch tokens synchronously.
            this.tokenResolver = new TokenClient(this);
            this.cpurlResolver = new DefaultServiceLookup(HttpService.create());
        }
        catch (Exception ex) {
            // The cause's message is appended, so a cause with no message yields "...error: null".
            throw new SSOSystemException("SSO API initialisation error: " + ex.getMessage(), ex);
        }
    }

    public Broadcaster<TokenListener> getServiceTokens()
    {
        return this.serviceTokens;
    }

    public ProfileStore getProfileStore()
    {
        return this.profileStore;
    }

    //==================================================================================================================
    /*
     * Implementation support services.
     */
    public String nextCorrelationId()
    {
        // getAndIncrement returns the value before incrementing, so the first id is "0", then "1",
        // and so on; being atomic, concurrent callers never receive the same id.
        return Long.toString(correlationSequence.getAndIncrement());
    }

    public TaskScheduler getScheduler()
    {
        return scheduler;
    }

    public AaaServiceApi getAaaService()
    {
        return aaaService;
    }

    public HttpService getServiceRegistry()
    {
        return serviceRegistry;
    }

    public RequestDispatcher getRequestDispatcher()
    {
        return this.requestDispatcher;
    }

    public Broadcaster<IAccessProtocolListener> getListeners()
    {
        // Returns the state machine's handler list, the same one subscribe adds to, so
        // broadcasting here reaches every subscriber.
        return stateMachine.getHandlers();
    }

    private void handleSystemError(SSOSystemException ex)
    {
        logger.error("SSO System Exception: {}", ex.getMessage(), ex);
        // Each subscribed listener is told about the error after it has been logged with its stack
        // trace.
        getListeners().notifyAll(x -> x.internalError(ex));
    }

    private void fireEvent(final BaseEvent event)
    {
        logger.debug("fireEvent: {}, {}", this.stateMachine, event);
        try {
            // Only FsmException is caught here; any other runtime exception from submit propagates
            // to the caller. Errors raised during a transition can also arrive later through
            // StateMachineListener.
            this.stateMachine.submit(event);
        }
        catch (FsmException ex) {
            handleSystemError(new SSOSystemException("Internal error: " + ex.getMessage(), ex));
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    /*
     * SSO API methods.
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void subscribe(IAccessProtocolListener listener)
    {
        logger.debug("subscribe: listener={}", listener);
        // Adding to the state machine's handlers makes this listener the target of state machine
        // notifications as well as internalError broadcasts.
        this.stateMachine.getHandlers().addListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unsubscribe(IAccessProtocolListener listener)
    {
        logger.debug("unsubscribe: listener={}", listener);
        this.stateMachine.getHandlers().removeListener(listener);
    }

    /* Initialize the access protocol implementation */
    @Override
    public void startup()
    {
        logger.info("startup");
        // Only submits a DefaultEvent; what startup means is decided by the state machine's
        // transition for that event.
        fireEvent(new DefaultEvent(this));
    }

    /* Initialize the access protocol implementation with the given service details */
    @Override
    public void initialise(final ServiceDetails serviceDetails,
                           final Serializable onBehalfOf)
    {
        logger.info("initialise");
        // The service details and onBehalfOf value are carried unmodified inside the event for the
        // state machine to use.
        fireEvent(new InitialiseEvent(this, serviceDetails, onBehalfOf));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void login()
    {
        logger.info("login");
        fireEvent(new LoginEvent(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loginCancel()
    {
        logger.info("loginCancel");
        fireEvent(new LoginCancelEvent(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logout()
    {
        logger.info("logout");
        fireEvent(new LogoutEvent(this));
    }
    //------------------------------------------------------------------------------------------------------------------
    /*
     * Get login profile
     */
    public void serviceProfileResponse(final String correlationId,
                                       final LoginProfile profile)
    {
        // The methods from here down to tokenRefreshError carry no @Override, so they are not part
        // of IAccessProtocol; they are entry points for the implementation's helper components and
        // only log and submit an event carrying their arguments.
        logger.debug("serviceProfileResponse: correlationID={}", correlationId);
        fireEvent(new ServiceProfileResponseEvent(this, correlationId, profile));
    }

    public void serviceProfileError(final String correlationId,
                                    final Integer httpStatus,
                                    final String reason)
    {
        logger.debug("serviceProfileResponse: error, correlationID={}, httpStatus={}, reason={}",
            correlationId, httpStatus, reason);
        // The HTTP status is boxed and is passed through as given, including null.
        fireEvent(new ServiceProfileErrorEvent(this, correlationId, httpStatus, reason));
    }
    //------------------------------------------------------------------------------------------------------------------
    /*
     * Refresh multiple service-level tokens
     */
    public void serviceTokenRequest(final String service)
    {
        logger.debug("serviceTokenRequest: service={}", service);
        // Unlike the other token methods this takes only a service id string and creates no
        // correlation id.
        fireEvent(new ServiceTokenRequestEvent(this, service));
    }

    public void serviceTokenResponse(final String correlationId,
                                     final String service,
                                     final LoginProfile profile)
    {
        logger.debug("serviceTokenResponse: correlationID={}, service={}", correlationId, service);
        fireEvent(new ServiceTokenResponseEvent(this, correlationId, service, profile));
    }

    public void serviceTokenError(final String correlationId,
                                  final String service,
                                  final Integer httpStatus,
                                  final String reason)
    {
        logger.debug("serviceTokenResponse: error, correlationID={}, service={}, httpStatus={}, reason={}",
            correlationId, service, httpStatus, reason);
        fireEvent(new ServiceTokenErrorEvent(this, correlationId, service, httpStatus, reason));
    }

    public void getToken(final ServiceType serviceType,
                         final String correlationId,
                         final boolean forceRefresh,
                         final TokenListener listener)
    {
        logger.debug("getToken: correlationID={}, serviceType={}", correlationId, Describer.describe(serviceType));
        // The token is not returned here; it is delivered later to the supplied listener by
        // whatever the state machine does with GetTokenEvent, and forceRefresh travels with the
        // event.
        fireEvent(new GetTokenEvent(this, correlationId, serviceType, forceRefresh, listener));
    }
    //------------------------------------------------------------------------------------------------------------------
    /*
     * Refresh an individual service-level tokens.
     */
    public void tokenRefreshRequest(final String correlationId,
                                    final TokenValueHolder session)
    {
        // session must be non-null, since its token is read for the log message before the event
        // is built.
        logger.debug("tokenRefreshRequest: token={}", session.getToken());
        fireEvent(new TokenRefreshRequestEvent(this, correlationId, session));
    }

    public void tokenRefreshResponse(final String correlationId,
                                     final TokenValueHolder session,
                                     final TokenContent content)
    {
        logger.debug("tokenRefreshResponse: success, correlationID={}, token={}, content={}",
            correlationId, session.getToken(), content);
        fireEvent(new TokenRefreshResponseEvent(this, correlationId, session, content));
    }

    public void tokenRefreshError(final String correlationId, final TokenValueHolder session,
                                  final Integer httpStatus, final String reason)
    {
        logger.debug("tokenRefreshResponse: error, correlationID={}, token={}, httpStatus={}, reason={}",
            correlationId, session.getToken(), httpStatus, reason);
        fireEvent(new TokenRefreshErrorEvent(this, correlationId, session, httpStatus, reason));
    }
    //------------------------------------------------------------------------------------------------------------------
    /*
     * Get the authentication and login status
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public AaaStatus getAaaStatus()
    {
        final AuthState aaaState = this.aaaService.getAuthState();
        // AUTHENTICATED maps to AUTHENTICATED, STATUS_UNAVAILABLE to UNKNOWN, and every other
        // state, including null, to UNAUTHENTICATED.
        final AaaStatus aaaStatus = aaaState == AuthState.AUTHENTICATED ? AaaStatus.AUTHENTICATED 
                                  : aaaState == AuthState.STATUS_UNAVAILABLE ? AaaStatus.UNKNOWN 
                                  : AaaStatus.UNAUTHENTICATED;
        logger.info("getAaaStatus: aaaState={}, aaaStatus={}", aaaState, aaaStatus);
        return aaaStatus;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IUserInfo getUserInfo() 
    {
        logger.debug("getUserInfo");
        final LoginProfile profile = this.profileStore.getProfile();
        // Before any profile has been stored there is no user, so null is returned rather than an
        // exception.
        if (profile == null) {
            return null;
        }

        try {
            // A missing identity service surfaces as FsmException and is also reported as null, so
            // callers cannot tell it apart from "not logged in".
            return AccessUriConverter.findService(profile, ServiceType.IDENTITY).getUserInfo();
        }
        catch (final FsmException ex) {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ILoginProfile getLoginProfile() 
    {
        logger.debug("getLoginProfile");
        // May return null when no profile has been stored yet.
        return this.profileStore.getProfile();
    }

    @Override
    public void updateProfileFor(final ServiceType serviceType)
    {
        logger.info("updateProfileFor: serviceType={}", Describer.describe(serviceType));
        // Asynchronous: the update is requested through the state machine and this method returns
        // before any new profile is stored.
        fireEvent(new UpdateProfileEvent(this, serviceType));
    }

    @Override
    public List<ITokenValue> getTokenFor(final ServiceType serviceType) 
    {
        logger.debug("getTokenFor: serviceType={}", Describer.describe(serviceType));
        // Synchronous, unlike getToken: TokenClient is asked for the tokens directly and the
        // result converted; createServiceContext and configureAAAServiceConnection rely on this.
        return AccessUriConverter.convertTokens(this.tokenResolver.requestTokens(serviceType));
    }
    //------------------------------------------------------------------------------------------------------------------
    /*
     * Preferences service data API
     */
    @Override
    public String getPreference(final String key) 
        throws PreferenceException 
    {
        logger.debug("getPreference: key={}", key);
        // The context is built before the executor exists, so a missing profile or service fails
        // with PreferenceException before any request; each call rebuilds it, reading the current
        // profile and tokens.
        return ContextExecutor.create(getPreferenceContext(), c -> this.preferenceService.getPreference(c, key)).execute();
    }

    @Override
    public List<SSOPreference> getPreferences(final List<String> keys)
        throws PreferenceException
    {
        logger.debug("getPreferences: names={}", keys);
        return ContextExecutor.create(getPreferenceContext(),
                                              c -> this.preferenceService.getPreferences(c, keys)).execute();
    }

    @Override
    public List<SSOPreference> getAllPreferences() 
        throws PreferenceException 
    {
        logger.debug("getAllPreferences");
        return ContextExecutor.create(getPreferenceContext(), this.preferenceService::getAllPreferences).execute();
    }

    @Override
    public void setPreference(final String key, final String value) 
        throws PreferenceException 
    {
        logger.debug("setPreference: key={}, value={}", key, value);
        // The executor works with lambdas that return a value, so the void setters and deleters
        // return null.
        ContextExecutor.create(getPreferenceContext(), c -> {
            this.preferenceService.setPreference(c, key, value);
            return null;
        }).execute();
    }

    @Override
    public void setPreferences(final List<SSOPreference> preferences) 
        throws PreferenceException 
    {
        logger.debug("setPreferences");
        ContextExecutor.create(getPreferenceContext(), c -> {
            this.preferenceService.setPreferences(c, preferences);
            return null;
        }).execute();
    }

    @Override
    public void deletePreference(final String key) 
        throws PreferenceException
    {
        logger.debug("deletePreference: key={}", key);
        ContextExecutor.create(getPreferenceContext(), c -> {
            this.preferenceService.deletePreference(c, key);
            return null;
        }).execute();
    }

    @Override
    public void deletePreferences(final List<String> keys)
        throws PreferenceException
    {
        logger.debug("deletePreferences: names={}", keys);
        ContextExecutor.create(getPreferenceContext(), c -> {
            this.preferenceService.deletePreferences(c, keys);
            return null;
        }).execute();
    }

    private ServiceContext getPreferenceContext()
        throws PreferenceException
    {
        try {
            // PREFERENCES is an id that must first resolve to a ServiceType; both lookup and
            // context errors are rewrapped as PreferenceException to match the declared exception.
            return createServiceContext(findServiceType(ServiceType.PREFERENCES));
        }
        catch (IllegalArgumentException | SSOSystemException ex) {
            throw new PreferenceException("Preference context error", ex);
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    /*
     * Cpurl resolver API
     */
    @Override
    public URI resolveCpurl(final String rawCpurl) 
        throws SSOSystemException 
    {
        logger.debug("resolveCpurl: cpurl={}", rawCpurl);
        try {
            // Only the first element of the context is used; an empty context throws
            // NoSuchElementException, which the catch below turns into SSOSystemException.
            final CpurlResolverService service =
                createServiceContext(findServiceType(ServiceType.CPURL_RESOLVER)).iterator().next();

            final URIBuilder cpurl = new URIBuilder(rawCpurl);
            // Only the host part of the raw cpurl is looked up; scheme, port, path and query stay
            // as given.
            final Collection<String> fqdns = this.cpurlResolver.lookup(cpurl.getHost(), service);
            // More than one match is logged as an error, but the first match returned is still
            // used.
            if (fqdns.size() > 1) {
                logger.error("Multiple URIs found for cpurl: {} = [{}]", rawCpurl, fqdns);
            }

            return fqdns.size() == 0 ? null : cpurl.setScheme("https").setHost(fqdns.iterator().next()).build();
        }
        catch (Exception ex) {
            // Every failure, including a malformed cpurl from URIBuilder, is reported as
            // SSOSystemException.
            throw new SSOSystemException("Error: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void notifyConnectionResponse(final int status, 
                                         final String hostHeader)
    {
        logger.debug("notifyConnectionResponse: code={}, cpurl={}", status, hostHeader);
        // The status and host header are only logged; every response resets the resolver
        // regardless of its code.
        this.cpurlResolver.reset();
    }
    //------------------------------------------------------------------------------------------------------------------
    /*
     * AAA configuration API
     */
    @Override
    public void configureAAAServiceConnection(final URI uri,
                                              final HttpContext httpContext) 
        throws SSOSystemException 
    {
        logger.debug("configureAAAServiceConnection: uri={}, httpContext={}", uri, httpContext);

        // Extract the cookie store from the HTTP context - the list of cookies needs to be hosted by that context
        final Object cookieStore = httpContext.getAttribute(ClientContext.COOKIE_STORE);
        // An absent store is acceptable, but an attribute of any type other than the Apache
        // CookieStore is rejected.
        if (cookieStore != null && !(cookieStore instanceof CookieStore)) {
            throw new SSOSystemException("HttpContext: Unsupported cookie store");
        }

        // When the context has no store, a new BasicCookieStore is created and put into the
        // context so the caller's context ends up holding the cookies.
        final CookieStore store = cookieStore != null ? (CookieStore) cookieStore : new BasicCookieStore();
        if (cookieStore == null) {
            httpContext.setAttribute(ClientContext.COOKIE_STORE, store);
        }

        // Copy all the cookies to the cookie store
        final List<ITokenValue> tokens = getTokenFor(findServiceType(ServiceType.CPURL_RESOLVER));
        for (final Cookie cookie : ServiceContext.cookiesFor(uri, tokens)) {
            store.addCookie(cookie);
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    /*
     * Internal helper functions.
     */
    private ServiceType findServiceType(final String id)
        throws SSOSystemException
    {
        try {
            // Converts a service id string; an unknown id raises FsmException, rethrown here with
            // the id in the message.
            return AccessUriConverter.toServiceType(id);
        }
        catch (final FsmException ex) {
            throw new SSOSystemException("ServiceType not found: " + id, ex);
        }
    }

    private ServiceContext createServiceContext(final ServiceType serviceType)
        throws SSOSystemException
    {
        // Access URIs are fetched before tokens, so a missing profile fails fast without a token
        // request.
        final IAccessURI[] accessUris = getAccessUris(serviceType);
        final List<ITokenValue> tokens = getTokenFor(serviceType);
        try {
            // Any failure building the context, such as inconsistent URIs or tokens, is reported
            // as "Invalid service context".
            return new ServiceContext(accessUris, tokens);
        }
        catch (final Exception ex) {
            throw new SSOSystemException("Invalid service context", ex);
        }
    }

    private IAccessURI[] getAccessUris(final ServiceType serviceType)
        throws SSOSystemException
    {
        try {
            final LoginProfile profile = this.profileStore.getProfile();
            // This SSOSystemException is not caught by the FsmException handler below and reaches
            // the caller directly.
            if (profile == null) {
                throw new SSOSystemException("Login profile not available");
            }

            // Looks the service up by its id string in the stored profile and returns its access
            // URIs.
            return AccessUriConverter.findService(profile, serviceType.getId()).getAccessURI();
        }
        catch (FsmException ex) {
            throw new SSOSystemException("Service not found: " + Describer.describe(serviceType), ex);
        }
    }
    //==================================================================================================================
    /*
     * Internal implementation classes.
     */

    /**
     * Logs state machine callbacks and reports its errors to the listeners.
     */
    private static final class StateMachineListener
        implements EventDispatcher
    {
        /**
         * Back reference used to route state machine errors into the owner's listener broadcast.
         */
        private final AccessProtocolImpl owner;

        public StateMachineListener(final AccessProtocolImpl owner)
        {
            this.owner = owner;
        }

        @Override
        public void onStateChange(final StateContext<? extends Listenable> context,
                                  final State fromState,
                                  final EventSource event,
                                  final Transition transition)
        {
            logger.debug("onStateChange: {}, state={}, {}, transition={}", 
                context, fromState, event, transition);
        }

        @Override
        public void onNoTransition(final StateContext<? extends Listenable> context,
                                   final State fromState,
                                   final EventSource event)
        {
            // Logged as a warning only; an event the current state does not accept is dropped
            // without telling listeners.
            logger.warn("onNoTransition: {}, state={}, {}", context, fromState, event);
        }

        @Override
        public void onSystemException(final StateContext<? extends Listenable> context,
                                      final State fromState,
                                      final EventSource event,
                                      final FsmException ex)
        {
            logger.debug("onSystemException: {}, state={}, {}, exception={}", 
                context, fromState, event, ex);
            // Machine errors raised during a transition are turned into SSOSystemException and
            // broadcast as internalError to every subscriber.
            this.owner.handleSystemError(new SSOSystemException("Internal error: " + ex.getMessage(), ex));
        }

        @Override
        public void onValidationException(final StateContext<? extends Listenable> context,
                                          final State fromState,
                                          final EventSource event,
                                          final FsmNamedException ex)
        {
            logger.debug("onValidationException: {}, state={}, {}, exception={}", context, fromState, event, ex);
            // Validation failures use the exception's name rather than its message in the reported
            // text.
            this.owner.handleSystemError(new SSOSystemException("Internal error: " + ex.getName(), ex));
        }
    }

    /**
     * Forwards AAA service callbacks as state machine events.
     */
    private static final class AaaListenerAdapter
        implements AaaListener
    {
        /**
         * Back reference used to submit events and report errors on the owner's state machine.
         */
        private AccessProtocolImpl owner;

        public AaaListenerAdapter(final AccessProtocolImpl owner)
        {
            this.owner = owner;
        }

        @Override
        public void internalError(final SSOSystemException ex)
        {
            // Logged at trace level here; handleSystemError then logs it again at error level and
            // notifies listeners.
            logger.trace("internalError", ex);
            this.owner.handleSystemError(ex);
        }

        @Override
        public void landingPageError(final URI landingPage,
                                     final String reason)
        {
            logger.debug("landingPageError: landingPage={}, reason={}", landingPage, reason);
            // Each AAA callback below becomes one event carrying the callback's arguments, so
            // reactions are decided by the state machine's transitions.
            this.owner.fireEvent(new LandingPageErrorEvent(this.owner, landingPage, reason));
        }

        @Override
        public void authenticating(final JComponent component)
        {
            logger.debug("authenticating: loginPanel={}", component);
            // The login panel component travels inside the event, letting the state machine hand
            // it on to listeners.
            this.owner.fireEvent(new AuthenticatingEvent(this.owner, component));
        }

        @Override
        public void authenticated(final URI uri, 
                                  final String username,
                                  final java.net.CookieStore cookieStore)
        {
            logger.debug("authenticated");
            // This cookie store is the java.net type, not the Apache HTTP one used in
            // configureAAAServiceConnection.
            this.owner.fireEvent(new AuthenticatedEvent(this.owner, uri, username, cookieStore));
        }

        @Override
        public void authenticationLost()
        {
            logger.debug("authenticationLost");
            // Loss of authentication is reported as an event, so any state cleanup is left to the
            // state machine's transition.
            this.owner.fireEvent(new AuthenticationLostEvent(this.owner));
        }

        @Override
        public void authenticationStatusUnavailable()
        {
            logger.debug("authenticationStatusUnavailable");
            this.owner.fireEvent(new AuthenticationStatusUnavailableEvent(this.owner));
        }

        @Override
        public void authenticationStatusAvailable()
        {
            logger.debug("authenticationStatusAvailable");
            // Paired with the unavailable callback above; getAaaStatus reads the AAA service's
            // state directly and does not depend on these events.
            this.owner.fireEvent(new AuthenticationStatusAvailableEvent(this.owner));
        }

        @Override
        public void loginCancelled()
        {
            logger.debug("loginCancelled");
            this.owner.fireEvent(new LoginCancelledEvent(this.owner));
        }

        @Override
        public void logoutPass()
        {
            logger.debug("logoutPass");
            this.owner.fireEvent(new LogoutPassEvent(this.owner));
        }

        @Override
        public void logoutFail(final String reason)
        {
            logger.debug("logoutFail");
            // The failure reason is passed in the event but not logged here.
            this.owner.fireEvent(new LogoutFailEvent(this.owner, reason));
        }

        @Override
        public void browseRequest(final URI target)
        {
            logger.debug("browseRequest: uri={}", target);
            // The target URI is forwarded unchanged in a BrowseRequestEvent.
            this.owner.fireEvent(new BrowseRequestEvent(this.owner, target));
        }
    }
}
