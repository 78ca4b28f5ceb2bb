/*
 * Embeds a JavaFX WebView in a Swing JFXPanel to show a login page, and reports what happens on
 * that page to subscribed AaaListener objects. The constructor sets up the panel on the Swing
 * thread, then blocks until the engine is built on the JavaFX thread. load copies cookies into the
 * default CookieHandler and then loads the page. When a load succeeds, the panel is resized from
 * the body's computed minimum size. Scripts are then injected that send window.open, window.close,
 * target=_blank links and form submits to this object's public methods, which the page sees as
 * window.app.
 */
package com.dortevan.adt.mta.sso.impl.auth;

import com.dortevan.adt.mta.sso.JavaFXInitialiser;
import com.dortevan.adt.mta.sso.impl.util.CookieFormatter;
import com.dortevan.adt.mta.sso.impl.util.CssLength;

import java.awt.Color;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Web view which doesn't follow popups for authentication
 */
public class WebAuthenticator {
    private static final Logger LOG = LoggerFactory.getLogger(WebAuthenticator.class);

    /**
     * Copy-on-write, so subscribe may run on any thread while the JavaFX thread iterates; each
     * notification walks a snapshot of the list.
     */
    private final List<AaaListener> listeners;
    private final JFXPanel panel;
    private final WebEngine engine;

    public WebAuthenticator() {
        LOG.debug("WebAuthenticator.init()");
        // The panel must exist before createFXComponents runs, because the engine factory sets its
        // scene on it.
        this.panel = initialiseFXPlatform();
        this.engine = createFXComponents();
        this.listeners = new CopyOnWriteArrayList<>();
    }

    private JFXPanel initialiseFXPlatform() {
        LOG.debug("Initialise JavaFX Platform");
        // The callback asserts it runs on the Swing event thread; 605x410 stays the preferred size
        // until resizePanel finds a usable page minimum.
        JFXPanel jfxPanel = JavaFXInitialiser.initJavaFX(p -> {
            assert SwingUtilities.isEventDispatchThread();
            p.setPreferredSize(new Dimension(605, 410));
            p.setBackground(Color.BLACK);
            remapKeypresses(p);
        });

        // Closing the last JavaFX window then does not shut down the JavaFX runtime that this
        // engine depends on.
        Platform.setImplicitExit(false);
        Objects.requireNonNull(jfxPanel, "Failed to initialise javaFX");
        return jfxPanel;
    }

    private void remapKeypresses(JFXPanel p) {
        assert SwingUtilities.isEventDispatchThread();
        // A KeyEventDispatcher on the current focus manager sees key events for the whole
        // application before normal dispatch, not only those for this panel.
        DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeypressRemapper(p));
    }

    private WebEngine createFXComponents() {
        LOG.debug("Creating JavaFX components");
        // Blocks the caller until the JavaFX thread has built the engine; it must not be called on
        // the JavaFX thread, because the queued task could not run while that thread waits here.
        FutureTask<WebEngine> result = new FutureTask<>(new WebEngineFactory());
        Platform.runLater(result);
        try {
            return result.get();
        } catch (InterruptedException | ExecutionException e) {
            // An exception thrown by the factory arrives wrapped in ExecutionException and is
            // rethrown unchecked, so the constructor fails.
            throw new RuntimeException("Failed to initialise javaFX", e);
        }
    }

    public void subscribe(AaaListener l) {
        Objects.requireNonNull(l, "listener is null");
        listeners.add(l);
    }

    public void load(URI authenticationURI, CookieStore cookies) {
        Objects.requireNonNull(authenticationURI, "authenticationUri is null");
        LOG.debug("about to submit load job to javafx web engine for uri {}", authenticationURI);
        // Runs later on the JavaFX thread, after any work queued before it; load itself returns
        // before the page starts loading.
        Platform.runLater(() -> {
            // copy the stored cookies, except iPlanetDirectoryPro and rtAuthfxt, into the default cookie handler
            for (URI uri : cookies.getURIs()) {
                // Each kept cookie is turned back into a Set-Cookie line so the handler stores it
                // as if the server had sent it; the JavaFX WebEngine reads cookies from the
                // default CookieHandler.
                List<String> cookieLines = cookies.get(uri)
                        .stream()
                        .filter(x -> !"iPlanetDirectoryPro".equals(x.getName()))
                        .filter(x -> !"rtAuthfxt".equals(x.getName()))
                        .map(CookieFormatter::format)
                        .collect(Collectors.toList());
                try {
                    CookieHandler.getDefault().put(uri, Collections.singletonMap("Set-Cookie", cookieLines));
                } catch (IOException e) {
                    LOG.error("unable to set cookies for uri {}", uri);
                }
            }
            LOG.debug("rendering {} ", authenticationURI);
            // Only starts the load; progress arrives later through LoadStateListener.
            engine.load(authenticationURI.toString());
            LOG.debug("rendered {} ", authenticationURI);
        });
    }

    /**
     * Runs a script on the JavaFX thread and waits for the result as a string. A null result
     * becomes "null" and a script error is logged and returned as "", while an interrupt
     * propagates; like the constructor, it must not be called from the JavaFX thread.
     */
    public String executeJavascript(String javascript) throws InterruptedException, ExecutionException {
        FutureTask<String> response = new FutureTask<>(() -> {
            assert Platform.isFxApplicationThread();
            if (LOG.isDebugEnabled()) {
                // At debug level the full HTML of the current page is logged before every script.
                final Object result = engine.executeScript("document.documentElement.outerHTML");
                LOG.debug("executing javascript on page contents: {}", result);
            }
            LOG.debug("executing javascript: {}", javascript);
            Object result = engine.executeScript(javascript);
            LOG.debug("javascript result: {}", result);
            return String.valueOf(result);
        });
        LOG.debug("submitting javascript to page");
        Platform.runLater(response);
        try {
            LOG.debug("waiting for response");
            return response.get();
        } catch (ExecutionException ex) {
            LOG.error("exception in web rendering of page.", ex);
            return "";
        }
    }

    /**
     * Reached from page JavaScript through window.app when the page calls window.close, so it runs
     * on the JavaFX thread.
     */
    public void cancel() {
        assert Platform.isFxApplicationThread();
        LOG.debug("user cancelled login window");
        listeners.forEach(AaaListener::onCancel);
    }

    /**
     * Reached from the injected form-submit wrapper through app.debug.
     */
    public void debug(String message) {
        assert Platform.isFxApplicationThread();
        LOG.debug("JAVAFX DEBUG: {}", message);
    }

    /**
     * Reached from injected scripts for window.open, target=_blank links and forms; text that is
     * not a valid URI, such as one containing a space, is dropped with only a debug log.
     */
    public void openExternalUrl(String newUrl) {
        assert Platform.isFxApplicationThread();
        LOG.debug("attempt to open external url");
        try {
            URI uri = new URI(newUrl);
            listeners.forEach(l -> l.onExternalUrl(uri));
        } catch (URISyntaxException e) {
            LOG.debug("attempt to open external url - not a recognised url... ignore");
        }
    }

    public void stop() {
        // If a load is in progress, cancelling its worker moves it to CANCELLED, which
        // LoadStateListener passes to listeners through notifyListeners.
        Platform.runLater(() -> engine.getLoadWorker().cancel());
    }

    /**
     * Registered on the load worker's state property, so each call comes on the JavaFX thread.
     */
    private class LoadStateListener implements ChangeListener<Worker.State> {

        @Override
        public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
            onStateChanged(observable, oldValue, newValue);
        }

        public void onStateChanged(ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
            LOG.debug("state change: state={}", newValue);
            // FAILED reports onFailure only, with no onStateChanged. SUCCEEDED has no break: it
            // resizes and binds the scripts, then falls through so listeners also get
            // onStateChanged with SUCCEEDED once the page hooks are in place. Every other state
            // only notifies.
            switch (newValue) {
                case FAILED:
                    onStateFailed();
                    break;
                case SUCCEEDED:
                    onStateSucceeded();
                default:
                    notifyListeners(newValue);
            }
        }
    }

    public JFXPanel getAuthenticationContainer() {
        return panel;
    }

    private void onStateFailed() {
        assert Platform.isFxApplicationThread();
        // URI.create throws IllegalArgumentException if the engine location is not a valid URI.
        URI currentUri = URI.create(engine.getLocation());
        Throwable exception = engine.getLoadWorker().getException();
        listeners.forEach(l -> l.onFailure(currentUri, exception));
    }

    private void onStateSucceeded() {
        assert Platform.isFxApplicationThread();
        // Resizing and script binding need the loaded document, which is why they wait for
        // SUCCEEDED.
        resizePanel();
        bindJavaScript();
        requestFocus();
    }

    /**
     * Runs once through a FutureTask on the JavaFX thread, where the WebView has to be created.
     */
    private class WebEngineFactory implements Callable<WebEngine> {
        @Override
        public WebEngine call() throws Exception {
            return create();
        }

        public WebEngine create() throws Exception {
            assert Platform.isFxApplicationThread();
            WebView webView = new WebView();
            panel.setScene(new Scene(webView));
            WebEngine webEngine = webView.getEngine();
            configurePopups(webEngine);
            attachLoadListener(webEngine);
            return webEngine;
        }

        private void configurePopups(WebEngine webEngine) {
            assert Platform.isFxApplicationThread();
            // ignore popups - we handle these via java script.
            webEngine.setCreatePopupHandler((PopupFeatures config) -> null);
        }

        private void attachLoadListener(WebEngine webEngine) {
            assert Platform.isFxApplicationThread();
            // Added before anything is loaded, so every state change of the first load is seen.
            webEngine.getLoadWorker().stateProperty().addListener(new LoadStateListener());
        }
    }

    private void requestFocus() {
        // Focus is a Swing operation, so it is handed to the event dispatch thread instead of
        // running on the JavaFX thread.
        SwingUtilities.invokeLater(panel::requestFocusInWindow);
    }

    /**
     * Resize component according to the aaa page, or at least according to the minWidth and minHeight properties.
     */
    private void resizePanel() {
        int width = getMinWidth();
        int height = getMinHeight();
        // Small values, and parse failures that come back as 0, leave the current size unchanged;
        // for example 80 by 400 pixels is ignored, while 600 by 450 becomes the new preferred
        // size.
        if (height > 50 && width > 100) {
            LOG.debug("setting preferred size to {},{}", width, height);
            panel.setPreferredSize(new Dimension(width, height));
            // Marks the layout stale so the enclosing container lays the panel out again at its
            // new preferred size.
            panel.invalidate();
        }
    }

    private void bindJavaScript() {
        // bindApp goes first so window.app exists before any replacement function can call it; the
        // link and form bindings reach only elements present at this point.
        bindApp();
        bindOpen();
        bindClose();
        bindExternalLinks();
        bindFormSubmit();
        bindOverflow();
    }

    private void bindOverflow() {
        // Hides the body's scroll bars, so content larger than the panel is clipped rather than
        // scrolled.
        engine.executeScript("document.body.style.overflow='hidden'");
    }

    private void bindFormSubmit() {
        // Wraps each form's submit method and keeps the original in a closure. A form with target
        // _blank is reported to openExternalUrl and then still submitted; any other form is logged
        // through app.debug and submitted. Only calls to form.submit() from script pass through
        // the wrapper.
        final String override = "var a_links = document.getElementsByTagName('form');" +
                                "var length= a_links.length;" +
                                "for (var i=0;i<length;i++) { " +
                                "    a_links[i].submit = (function(action,target){ " +
                                "                return function(){ " +
                                "                    if( '_blank'=== target.target) { " +
                                "                         app.openExternalUrl(target.action); " +
                                "                         action.call(target); " +
                                "                    } " +
                                "                    else { " +
                                "                       app.debug('calling form submit '+action+' '+target); " +
                                "                       action.call(target); " +
                                "                    }; " +
                                "               }; " +
                                "        } " +
                                "     )(a_links[i].submit, a_links[i]);" +
                                "}";
        engine.executeScript(override);
    }

    private void bindExternalLinks() {
        // For target _blank the href is reported; default navigation is not prevented, but the
        // popup handler that returns null stops a new window from opening.
        final String override = "var a_links = document.getElementsByTagName('a');" +
                                "var length= a_links.length;" +
                                "var eventListener = function(event){ " +
                                "  if ('_blank' === event.target.target) { " +
                                "      app.openExternalUrl(event.target.href); " +
                                "  }" +
                                "};" +
                                "for (var i=0;i<length;i++) { " +
                                "  a_links[i].addEventListener('click',eventListener);" +
                                "}";
        engine.executeScript(override);
    }

    private void bindClose() {
        // Turns the page closing itself into a cancel for every listener.
        final String override = "window.close=function() { " +
                                " app.cancel();" +
                                "}; ";
        engine.executeScript(override);
    }

    private void bindOpen() {
        // The URL argument is reported instead of a window being opened, and the replacement
        // returns undefined rather than a window object.
        final String override = "window.open=function(open) { " +
                                " app.openExternalUrl(open);" +
                                "}; ";
        engine.executeScript(override);
    }

    private void bindApp() {
        // Setting member app on the JavaScript window exposes this instance's public methods to
        // page scripts.
        JSObject windowVar = (JSObject) engine.executeScript("window");
        windowVar.setMember("app", this);
    }

    /**
     * load the body element in the loaded html and it's style properties to resize the java panel
     */
    private int getMinWidth() {
        return getIntProperty("minWidth");
    }

    private int getMinHeight() {
        return getIntProperty("minHeight");
    }

    /**
     * If CssLength.toPixels cannot parse the computed value it throws NumberFormatException, and 0
     * is returned, which resizePanel then ignores.
     */
    private int getIntProperty(String propertyName) {
        String property = getProperty(propertyName);
        LOG.debug("document {} = {}", propertyName, property);
        try {
            return CssLength.toPixels(property);
        } catch (NumberFormatException e) {
            LOG.error("unable to parse {} for web view", propertyName);
            return 0;
        }
    }


    private String getProperty(String name) {
        assert Platform.isFxApplicationThread();
        // The name is appended to the script as is, so it must be a JavaScript property name of
        // the computed style, such as minWidth; toString turns the returned value into text.
        return engine.executeScript("window.getComputedStyle(document.body, null)." + name).toString();
    }

    private void notifyListeners(Worker.State newValue) {
        assert Platform.isFxApplicationThread();
        // Each listener gets the page location at the moment of the change, along with the new
        // state.
        URI currentUri = URI.create(engine.getLocation());
        listeners.forEach(l -> l.onStateChanged(currentUri, newValue));
    }
}
