/*
 * Calls PreferenceRestService directly against a fresh SsoStandIn for each test. It goes through a
 * CpurlResolverService holding the preferences URI and a PREF_SESSION cookie, and checks how
 * errors surface as PreferenceException codes.
 */
package com.dortevan.adt.mta.sso.impl.context.preference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dortevan.adt.mta.sso.PreferenceException;
import com.dortevan.adt.mta.sso.impl.context.CpurlResolverService;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.SsoStandIn;

class PreferenceRestServiceTest {

    private SsoStandIn server;
    private PreferenceRestService preferences;

    @BeforeEach
    void start() throws Exception {
        // No cpurl mappings are needed, so the alias map is empty; tokens live 300000 ms.
        server = new SsoStandIn(0, Map.of("alice", "secret"), 300000, Map.of(), false);
        server.start();
        preferences = new PreferenceRestService(HttpService.create());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private CpurlResolverService context(final String session) {
        final URI uri = URI.create(server.getBase() + "/sso/preferences");
        final BasicClientCookie cookie = new BasicClientCookie("PREF_SESSION", session);
        // The cookie's domain is set to the URI's host so that it is sent with requests to that
        // URI.
        cookie.setDomain(uri.getHost());
        return new CpurlResolverService(uri, List.of(cookie));
    }

    @Test
    void wrongSessionIsUnauthorisedAndInvalidKeyIsRefusedBeforeAnyRequest() {
        final CpurlResolverService ctx = context("not-a-session");

        // A well-formed key reaches the server, which refuses the unknown session as UNAUTHORISED.
        assertEquals(PreferenceException.Error.UNAUTHORISED,
            assertThrows(PreferenceException.class, () -> preferences.getPreference(ctx, "colour")).getErrorCode());
        // a request would have been answered UNAUTHORISED
        assertEquals(PreferenceException.Error.INVALID_KEY,
            assertThrows(PreferenceException.class, () -> preferences.setPreference(ctx, "no spaces", "v")).getErrorCode());
    }
}
