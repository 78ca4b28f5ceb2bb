package com.dortevan.adt.mta.sso.impl.auth;

import com.mirodex.EventDispatcher;
import com.mirodex.EventSource;
import com.mirodex.State;
import com.mirodex.StateContext;
import com.mirodex.Transition;
import com.mirodex.exception.FsmException;
import com.mirodex.exception.FsmNamedException;
import com.mirodex.impl.FsmFactory;
import com.a.a.a.threading.callback.Listenable;
import com.dortevan.adt.mta.sso.SSOSystemException;
import com.dortevan.adt.mta.sso.SsoAPIParameters;
import com.dortevan.adt.mta.sso.TokenLocationType;
import com.dortevan.adt.mta.sso.impl.aaa.context.BrowseRequestEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.GenericEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.InitialiseEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.InitialiseStatusCheckEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginCancelEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginCancelledEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginErrorEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.LogoutEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.SsoEvent;
import com.dortevan.adt.mta.sso.impl.aaa.event.AuthState;
import com.dortevan.adt.mta.sso.impl.aaa.event.AuthStateMachine;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.login.RetryList;
import com.dortevan.adt.mta.sso.impl.model.Service;
import com.dortevan.adt.mta.sso.impl.model.Token;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;
import com.dortevan.adt.mta.sso.impl.scheduling.AbstractTask;
import com.dortevan.adt.mta.sso.impl.scheduling.TaskScheduler;

import java.io.Serializable;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.beans.property.SimpleObjectProperty;
import javafx.concurrent.Worker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The AAA side of an AccessProtocolImpl: runs the "ssoAPI-AAA" state machine (AuthStateMachine) and holds what its
 * stateless actions (impl/aaa/fsm/action) share: the cookie manager the WebView also uses, the WebAuthenticator,
 * the settings, the scheduler and the HTTP client of the status and logout calls.
 */
public class AaaService implements AaaServiceApi {
    /**
     * The AAA actions share this logger through a static import, so their lines log under this
     * class's name.
     */
    public static final Logger logger = LoggerFactory.getLogger(AaaService.class);

    /** Scheduler group of the login-wait and login-retry timers. */
    public static final String LOGIN_TASKS = "aaa-login";

    /** Scheduler group of the status poll timer. */
    public static final String STATUS_TASKS = "aaa-status";

    /**
     * Cookies are matched by name only, whatever their domain or path.
     */
    private static final List<String> SESSION_COOKIES = List.of("iPlanetDirectoryPro", "rtAuthfxt");

    private final AccessProtocolImpl owner;
    private final CookieManager cookieManager;
    private final HttpClient httpClient;
    private final Settings settings = new Settings();
    private final StateContext<AaaListener> fsm;

    /* created and used on the AAA thread only */
    private WebAuthenticator webAuthenticator;

    public AaaService(final AccessProtocolImpl owner) throws FsmException {
        this.owner = owner;
        // the WebView takes the default handler, so it must be ours before the first WebEngine exists
        this.cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        // This handler is process-wide: any later CookieHandler.setDefault replaces it for web
        // views created afterwards.
        CookieHandler.setDefault(cookieManager);
        // The HTTP client uses the same manager, so cookies set during the web sign-in also go out
        // on status and logout calls.
        this.httpClient = HttpClient.newBuilder()
                .cookieHandler(cookieManager)
                .connectTimeout(Duration.ofMillis(SsoAPIParameters.CONNECTION_TIMEOUT_MILLIS))
                .build();
        // The dispatcher listener is added before the first event, so that event's transitions and
        // errors are logged.
        this.fsm = FsmFactory.getInstance().createFsm("ssoAPI-AAA", AuthStateMachine.getInstance());
        fsm.getDispatchers().addListener(new StateMachineListener());
        // This is fired last, once every field the actions read is set; the web view is created
        // later, on first use.
        fire(new GenericEvent(this));
    }

    public void setListener(final AaaListener listener) {
        // Listeners set here get the internalError reports from fire and from the state machine
        // listener.
        fsm.getHandlers().addListener(listener);
    }

    /** The current state, or null before START has been processed. */
    public AuthState getAuthState() {
        final State state = fsm.getState();
        // Any other State type, or none, reads as null.
        return state instanceof AuthState ? (AuthState) state : null;
    }

    @Override
    public void initialise(final Serializable payload) {
        // The public calls only queue events. The work happens in whatever transition the current
        // state allows, and an event with no transition is only logged by onNoTransition.
        fire(new InitialiseEvent(this, payload));
    }

    @Override
    public void login(final List<URI> landingPages) {
        fire(new LoginEvent(this, landingPages));
    }

    @Override
    public void loginCancel() {
        fire(new LoginCancelEvent(this));
    }

    @Override
    public void logout() {
        fire(new LogoutEvent(this));
    }

    @Override
    public void initialiseStatusCheck(final Service service, final Token token) {
        fire(new InitialiseStatusCheckEvent(this, service, token));
    }

    public AccessProtocolImpl getApi() {
        return owner;
    }

    public TaskScheduler getScheduler() {
        return owner.getScheduler();
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public Settings getSettings() {
        return settings;
    }

    /** Creates the web view on first use; call it on the AAA thread only (never on the EDT or the FX thread). */
    public WebAuthenticator getWebAuthenticator() {
        // There is no locking here; the single-thread rule above is what keeps a second web view
        // from being created.
        if (webAuthenticator == null) {
            webAuthenticator = new WebAuthenticator();
            // The listener is subscribed once, at creation, so web notifications are not delivered
            // twice.
            webAuthenticator.subscribe(new WebListener());
        }
        return webAuthenticator;
    }

    /** Queues an event on the AAA state machine; a refused event is reported as an internal error. */
    public void fire(final SsoEvent event) {
        try {
            fsm.submit(event);
        } catch (final FsmException ex) {
            logger.error("fire: {} refused", event, ex);
            internalError(new SSOSystemException("AAA internal error: " + ex.getMessage(), ex));
        }
    }

    /** Fires the event after the delay, unless the group is cancelled before. */
    public void schedule(final SsoEvent event, final long delayMillis, final String group) {
        // Each timer gets a fresh correlation id and the group name; cancelGroup(group) drops it
        // if it has not fired yet.
        getScheduler().schedule(new AbstractTask(owner.nextCorrelationId(), group) {
            @Override
            public void run() {
                // The event is fired only when the timer runs, and it is handled in whatever state
                // the machine is in by then.
                fire(event);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Stops the status poll: cancels its timer, drops replies still on their way and forgets the status target. */
    public void stopStatusCheck() {
        getScheduler().cancelGroup(STATUS_TASKS);
        // Bumping the round makes replies of earlier polls compare unequal: a reply sent in round
        // 3 that arrives after the round became 4 is ignored.
        settings.statusRound++;
        settings.statusUris = null;
        settings.statusToken = null;
    }

    /** Removes the session cookies (iPlanetDirectoryPro, rtAuthfxt) from the client store. */
    public void removeSessionCookies() {
        final CookieStore store = cookieManager.getCookieStore();
        // The loop iterates a copy because remove changes the store's cookie list during the loop.
        for (final HttpCookie cookie : new ArrayList<>(store.getCookies())) {
            if (SESSION_COOKIES.contains(cookie.getName())) {
                store.remove(null, cookie);
            }
        }
    }

    /**
     * Sends GET uri asynchronously with the token's COOKIE values as the Cookie header (without a token the client
     * store's cookies are sent); Set-Cookie replies go to the client store.
     */
    public CompletableFuture<HttpResponse<String>> get(final URI uri, final Token token, final long timeoutMillis) {
        final HttpRequest.Builder request = HttpRequest.newBuilder(uri)
                .timeout(Duration.ofMillis(timeoutMillis))
                .GET();
        final StringJoiner cookies = new StringJoiner("; ");
        if (token != null && token.getValues() != null) {
            for (final TokenValue value : token.getValues()) {
                if (value.getTokenLocation().getType() == TokenLocationType.COOKIE) {
                    // Example: COOKIE values SID=a and X=b give the header "SID=a; X=b". Values of
                    // other location types are skipped, and with none no header is set.
                    cookies.add(value.getTokenLocation().getName() + "=" + value.getValue());
                }
            }
        }
        if (cookies.length() > 0) {
            request.header("Cookie", cookies.toString());
        }
        // The future fails only on connect, timeout or I/O errors. Any HTTP status, 4xx and 5xx
        // included, completes it normally.
        return httpClient.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private void internalError(final SSOSystemException ex) {
        fsm.getHandlers().notifyAll((l) -> l.internalError(ex));
    }

    /**
     * What the actions share between events: the landing pages, the payload and the status target.
     */
    public static final class Settings {
        /**
         * The other fields are volatile so a write on one thread is seen by a read on another.
         * Each field is published on its own, so a reader can see new landing pages next to an old
         * payload.
         */
        private final SimpleObjectProperty<URI> landingPage = new SimpleObjectProperty<>();
        private volatile RetryList<URI> landingPages;
        private volatile Serializable payload;
        private volatile RetryList<URI> statusUris;
        private volatile Token statusToken;
        /**
         * Only stopStatusCheck changes the round. With no setter, the actions can only read and
         * compare it.
         */
        private volatile int statusRound;

        /** The landing page being tried (read by LandingPageGuard). */
        public SimpleObjectProperty<URI> getLandingPage() {
            return landingPage;
        }

        public RetryList<URI> getLandingPages() {
            return landingPages;
        }

        public void setLandingPages(final RetryList<URI> landingPages) {
            this.landingPages = landingPages;
        }

        public Serializable getPayload() {
            return payload;
        }

        public void setPayload(final Serializable payload) {
            this.payload = payload;
        }

        public RetryList<URI> getStatusUris() {
            return statusUris;
        }

        public void setStatusUris(final RetryList<URI> statusUris) {
            this.statusUris = statusUris;
        }

        public Token getStatusToken() {
            return statusToken;
        }

        public void setStatusToken(final Token statusToken) {
            this.statusToken = statusToken;
        }

        /** Changes whenever the status poll is stopped; a reply is used only if the round is still the same. */
        public int getStatusRound() {
            // The test is equality only, so the int wrapping after 2^31 stops does no harm unless
            // exactly 2^32 stops fall between send and reply.
            return statusRound;
        }
    }

    /**
     * Turns the WebAuthenticator notifications (on the JavaFX thread) into AAA events.
     */
    private final class WebListener implements AaaListener {
        @Override
        public void onStateChanged(final URI uri, final Worker.State state) {
            // only a loaded page matters; the other states match no guard
            if (state == Worker.State.SUCCEEDED) {
                // This runs on the FX thread and only queues the event, so the FX thread never
                // waits for AAA work while AAA actions wait on it for scripts.
                fire(new LoginResponseEvent(AaaService.this, uri, state));
            }
        }

        @Override
        public void onFailure(final URI uri, final Throwable t) {
            // getMessage() can be null; String.valueOf turns that into the text "null", so the
            // event never carries a null reason.
            fire(new LoginErrorEvent(AaaService.this, uri, String.valueOf(t.getMessage())));
        }

        @Override
        public void onCancel() {
            fire(new LoginCancelledEvent(AaaService.this));
        }

        @Override
        public void onExternalUrl(final URI uri) {
            fire(new BrowseRequestEvent(AaaService.this, uri));
        }
    }

    /**
     * Logs the AAA state machine and reports its errors to the listener as internalError.
     */
    private final class StateMachineListener implements EventDispatcher {
        @Override
        public void onStateChange(final StateContext<? extends Listenable> context, final State state,
                                  final EventSource event, final Transition transition) {
            logger.debug("onStateChange: {}, state={}, {}, transition={}", context, state, event, transition);
        }

        @Override
        public void onNoTransition(final StateContext<? extends Listenable> context, final State state,
                                   final EventSource event) {
            // This is logged only; unlike the two exception callbacks, it is not reported to the
            // listener.
            logger.warn("onNoTransition: {}, state={}, {}", context, state, event);
        }

        @Override
        public void onSystemException(final StateContext<? extends Listenable> context, final State state,
                                      final EventSource event, final FsmException ex) {
            logger.debug("onSystemException: {}, state={}, {}, exception={}", context, state, event, ex);
            internalError(new SSOSystemException("AAA internal error: " + ex.getMessage(), ex));
        }

        @Override
        public void onValidationException(final StateContext<? extends Listenable> context, final State state,
                                          final EventSource event, final FsmNamedException ex) {
            logger.debug("onValidationException: {}, state={}, {}, exception={}", context, state, event, ex);
            // The report text uses the exception's name rather than its message.
            internalError(new SSOSystemException("AAA internal error: " + ex.getName(), ex));
        }
    }
}
