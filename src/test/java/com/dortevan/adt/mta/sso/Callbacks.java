package com.dortevan.adt.mta.sso;

import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;

import stubs.SsoStandIn;

/**
 * Records every {@link IAccessProtocolListener} callback, and drives the library as an application does: for the
 * end-to-end tests against the stand-in.
 */
public final class Callbacks {

    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    /**
     * A dynamic proxy records every listener method without implementing each one.
     */
    public final IAccessProtocolListener listener = (IAccessProtocolListener) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] { IAccessProtocolListener.class }, this::invoke);

    private Object invoke(final Object proxy, final Method method, final Object[] args) {
        switch (method.getName()) {
            // Object methods are answered directly, so the listener can be compared and hashed
            // without those calls being recorded.
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return "Callbacks";
            default:
                // The name comes first, then the arguments. A call with two arguments becomes
                // [name, a1, a2]. A call with no arguments has null args and becomes [name].
                final Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                call[0] = method.getName();
                if (args != null) {
                    System.arraycopy(args, 0, call, 1, args.length);
                }
                calls.add(call);
                // Null is returned for every recorded call. This holds only while no listener
                // method returns a primitive, since null cannot be unboxed.
                return null;
        }
    }

    /** Waits for the next callback named {@code name}, dropping the others before it; its arguments follow the name. */
    public Object[] await(final String name) throws InterruptedException {
        // One deadline covers the whole wait, so callbacks that are skipped cannot stretch it past
        // 60 seconds.
        final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        // Skipped callbacks are consumed, so a later await cannot see them.
        for (Object[] call; (call = calls.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null;) {
            if (name.equals(call[0])) {
                return call;
            }
        }
        // fail always throws; its generic return only fits the method's type.
        return fail("no callback " + name);
    }

    /** Asserts that no callback named {@code name} comes within the given time. */
    public void assertNone(final String name, final long millis) throws InterruptedException {
        final long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        // Polling runs until the time is up. Every callback in that window is consumed, whether it
        // matches or not.
        for (Object[] call; (call = calls.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null;) {
            if (name.equals(call[0])) {
                fail("unexpected callback " + Arrays.toString(call));
            }
        }
    }

    public static ServiceDetails details(final String... landingPages) {
        return new ServiceDetails.ServiceDetailsBuilder()
            .landingPages(Arrays.stream(landingPages).map(URI::create).toList()).build();
    }

    /** Starts and initialises the library for the stand-in, and subscribes these callbacks. */
    public IAccessProtocol start(final SsoStandIn server) throws Exception {
        final IAccessProtocol sso = AccessProtocolFactory.getInstance();
        sso.subscribe(listener);
        sso.startup();
        sso.initialise(details(server.getBase() + "/sso/landing"), null);
        return sso;
    }

    /** Runs JavaScript on the page that the login panel shows. */
    public static void runJs(final JComponent panel, final String script) {
        // A WebView may only be touched on the JavaFX thread. The script therefore runs later,
        // perhaps after this method returns.
        Platform.runLater(() -> ((WebView) ((JFXPanel) panel).getScene().getRoot()).getEngine().executeScript(script));
    }

    public static void submit(final JComponent panel, final String user, final String password) {
        // user and password are pasted into single-quoted JavaScript strings as they are. They
        // must not contain a quote or a backslash.
        runJs(panel, "document.forms[0].username.value='" + user + "';document.forms[0].password.value='" + password
            + "';document.forms[0].submit()");
    }

    /** Logs in as alice through the panel and waits for loginPass; gives its profile. */
    public ILoginProfile login(final IAccessProtocol sso) throws Exception {
        sso.login();
        // The first argument of the authenticating callback is the login panel.
        submit((JComponent) await("authenticating")[1], "alice", "secret");
        return (ILoginProfile) await("loginPass")[1];
    }

    public static SsoStandIn standIn(final long ttl, final boolean profileDown) throws Exception {
        final SsoStandIn server = new SsoStandIn(0, Map.of("alice", "secret"), ttl, Map.of("apps", "apps.corp.net"), profileDown);
        server.start();
        return server;
    }

    public static List<String> nameValues(final List<SSOPreference> preferences) {
        // Sorting makes the comparison independent of the order in which preferences come back.
        return preferences.stream().map(p -> p.getName() + "=" + p.getValue()).sorted().toList();
    }
}
