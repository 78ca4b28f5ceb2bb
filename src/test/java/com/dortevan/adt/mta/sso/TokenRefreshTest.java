package com.dortevan.adt.mta.sso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import stubs.SsoStandIn;

/** getTokenFor against a stand-in whose tokens live two seconds. */
class TokenRefreshTest {

    private static int preferencesStatus(final SsoStandIn server, final String session) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.getBase() + "/sso/preferences"))
            .header("Cookie", "PREF_SESSION=" + session).build(), HttpResponse.BodyHandlers.discarding()).statusCode();
    }

    @Test
    void expiredTokenIsRefreshedAndAServiceWithoutTokenGivesNull() throws Exception {
        final SsoStandIn server = Callbacks.standIn(2000, false);
        try {
            final Callbacks callbacks = new Callbacks();
            final IAccessProtocol sso = callbacks.start(server);
            callbacks.login(sso);
            final ServiceType preferences = ServiceType.lookup("Preferences");

            final String first = sso.getTokenFor(preferences).get(0).getValue();
            assertEquals(200, preferencesStatus(server, first));

            Thread.sleep(2500);
            final String refreshed = sso.getTokenFor(preferences).get(0).getValue();
            assertNotEquals(first, refreshed);
            assertEquals(200, preferencesStatus(server, refreshed));
            assertEquals(401, preferencesStatus(server, first));

            final long start = System.currentTimeMillis();
            assertNull(sso.getTokenFor(ServiceType.lookup("Identity")));
            assertTrue(System.currentTimeMillis() - start < SsoAPIParameters.TOKEN_REQUEST_TIMEOUT_MS / 2);

            sso.logout();
            callbacks.await("logoutPass");
        }
        finally {
            server.stop();
        }
    }
}
