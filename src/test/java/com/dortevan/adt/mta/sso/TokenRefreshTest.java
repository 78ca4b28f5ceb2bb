/*
 * Runs its own SsoStandIn with a 2000 ms token lifetime, outside StandInCase. It checks that
 * getTokenFor hands out a new value once a token expires and answers quickly for a service that
 * issues none.
 */
package com.dortevan.adt.mta.sso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.SsoStandIn;

/** getTokenFor against a stand-in whose tokens live two seconds. */
class TokenRefreshTest {

    @Test
    void expiredTokenIsRefreshedAndAServiceWithoutTokenGivesNull() throws Exception {
        final SsoStandIn server = Callbacks.standIn(2000, false);
        try {
            final Callbacks callbacks = new Callbacks();
            final IAccessProtocol sso = callbacks.start(server);
            callbacks.login(sso);
            final ServiceType preferences = ServiceType.lookup("Preferences");

            final String first = sso.getTokenFor(preferences).get(0).getValue();

            // Sleeping 2500 ms outlasts the 2000 ms lifetime, so the next call must bring a
            // refreshed value.
            Thread.sleep(2500);
            assertNotEquals(first, sso.getTokenFor(preferences).get(0).getValue());
            // the first value is no longer live: the preference call works only with the refreshed one
            assertEquals(List.of(), sso.getAllPreferences());

            final long start = System.currentTimeMillis();
            assertNull(sso.getTokenFor(ServiceType.lookup("Identity")));
            // Returning within half the token request timeout shows that the null did not come
            // from waiting out that timeout.
            assertTrue(System.currentTimeMillis() - start < SsoAPIParameters.TOKEN_REQUEST_TIMEOUT_MS / 2);

            sso.logout();
            callbacks.await("logoutPass");
        }
        finally {
            server.stop();
        }
    }
}
