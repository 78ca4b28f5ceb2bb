/*
 * Checks what a logged-in session offers, each test starting from StandInCase's fresh initialise:
 * profile contents, profile updates, preferences, cpurl resolution and cookies for AAA service
 * connections. Each test must leave a session that the @AfterEach logout can end.
 */
package com.dortevan.adt.mta.sso;

import static com.dortevan.adt.mta.sso.Callbacks.details;
import static com.dortevan.adt.mta.sso.Callbacks.nameValues;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.SsoStandIn;

/** The login profile, update, preference, cpurl and AAA connection jobs of IAccessProtocol against the stand-in. */
class LoginProfileTest extends StandInCase {

    @AfterEach
    void logout() throws Exception {
        sso.logout();
        callbacks.await("logoutPass");
    }

    @Test
    void loginPassHoldsTheIdentityFamily() throws Exception {
        final ILoginProfile profile = callbacks.login(sso);

        assertEquals(List.of("AAA_Status", "Cpurl_Resolver", "Identity", "Logout", "Preferences", "Profile"),
            Arrays.stream(profile.getServices()).map(s -> s.getServiceType().getId()).sorted().toList());
        assertEquals("alice-desk", profile.getDesks()[0].getId());
        assertEquals("Preferences", profile.getEntitlements()[0].getId());
        assertEquals("alice", sso.getUserInfo().getUser());
        assertEquals(profile, sso.getLoginProfile());
    }

    @Test
    void profileServiceDownEndsInLoginFail() throws Exception {
        final SsoStandIn down = Callbacks.standIn(300000, true);
        try {
            // Initialising the running instance again points it at the second server, whose
            // profile service is down.
            sso.initialise(details(down.getBase() + "/sso/landing"), null);
            sso.login();
            Callbacks.submit((JComponent) callbacks.await("authenticating")[1], "alice", "secret");
            assertNotNull(callbacks.await("loginFail")[1]);
            // without a login profile there is no logout service
            sso.logout();
            callbacks.await("logoutFail");
        }
        finally {
            down.stop();
        }
        // Points the library back at the class's server, subscribing the listener again, and shows
        // that a login then passes.
        callbacks.start(server);
        callbacks.login(sso);
    }

    @Test
    void updateProfileForPasses() throws Exception {
        callbacks.login(sso);
        final ServiceType preferences = ServiceType.lookup("Preferences");

        final ServiceType cpurlResolver = ServiceType.lookup("Cpurl_Resolver");

        // two updates of one family at once: each caller hears of its own type, in order
        sso.updateProfileFor(preferences);
        sso.updateProfileFor(cpurlResolver);
        // Each response takes the oldest queued type, so the first pass names Preferences and
        // carries the profile as its second argument.
        final Object[] pass = callbacks.await("updateProfilePass");
        assertEquals(preferences, pass[1]);
        assertNotNull(pass[2]);
        assertEquals(cpurlResolver, callbacks.await("updateProfilePass")[1]);
    }

    @Test
    void preferences() throws Exception {
        callbacks.login(sso);

        // The value mixes spaces, an ampersand, a slash and a non-ASCII letter to show that it
        // comes back unchanged.
        sso.setPreference("colour", "dark blue & red/é");
        assertEquals("dark blue & red/é", sso.getPreference("colour"));
        sso.setPreferences(List.of(new SSOPreference("a", "1"), new SSOPreference("b", "2")));
        assertEquals(List.of("a=1", "b=2"), nameValues(sso.getPreferences(List.of("a", "b"))));
        // nameValues sorts its name=value strings, so the order in which the service returns
        // preferences does not matter.
        assertEquals(List.of("a=1", "b=2", "colour=dark blue & red/é"), nameValues(sso.getAllPreferences()));
        sso.deletePreference("colour");
        sso.deletePreferences(List.of("a", "b"));
        assertEquals(List.of(), sso.getAllPreferences());

        // the executor retries every failure with back-off before it gives up with the failures it saw
        final PreferenceException invalid = assertThrows(PreferenceException.class, () -> sso.getPreference("a b"));
        // The exception keeps its failures per context; they are flattened, and one of them must
        // carry INVALID_KEY.
        assertTrue(invalid.getContextsExceptions().values().stream().flatMap(List::stream)
            .anyMatch(e -> ((PreferenceException) e).getErrorCode() == PreferenceException.Error.INVALID_KEY));
    }

    @Test
    void resolveCpurlAndRefetchAfterAConnectionResponse() throws Exception {
        callbacks.login(sso);

        // The server maps the host alias apps to apps.corp.net, so the cpurl keeps its path and
        // gets https and the full host; an unknown alias gives null.
        assertEquals(URI.create("https://apps.corp.net/sso/page"), sso.resolveCpurl("http://apps/sso/page"));
        assertNull(sso.resolveCpurl("http://unknown/sso/page"));

        server.stop();
        try {
            // With the server stopped the mapping still resolves, so it is served from what the
            // first call fetched.
            assertEquals(URI.create("https://apps.corp.net/x"), sso.resolveCpurl("http://apps/x"));
            sso.notifyConnectionResponse(404, "apps");
            // The connection response for apps makes the next resolve fetch again, which fails
            // while the server is down.
            assertThrows(SSOSystemException.class, () -> sso.resolveCpurl("http://apps/x"));
        }
        finally {
            server.start();
        }
    }

    @Test
    void configureAAAServiceConnectionAddsTheResolverCookie() throws Exception {
        callbacks.login(sso);
        final String token = sso.getTokenFor(ServiceType.lookup("Cpurl_Resolver")).get(0).getValue();

        final HttpContext context = new BasicHttpContext();
        sso.configureAAAServiceConnection(URI.create("https://apps.corp.net/sso/page"), context);
        // The context's cookie store gets one cookie whose value is the Cpurl_Resolver token and
        // whose domain is the target host.
        final Cookie cookie = ((CookieStore) context.getAttribute(ClientContext.COOKIE_STORE)).getCookies().get(0);
        assertEquals(List.of("CPURL_SESSION", token, "apps.corp.net"),
            List.of(cookie.getName(), cookie.getValue(), cookie.getDomain()));
    }
}
