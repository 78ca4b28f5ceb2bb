package com.dortevan.adt.mta.sso.impl.context.preference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dortevan.adt.mta.sso.PreferenceException;
import com.dortevan.adt.mta.sso.SSOPreference;
import com.dortevan.adt.mta.sso.StandInLogin;
import com.dortevan.adt.mta.sso.impl.context.CpurlResolverService;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;

import java.net.URI;
import java.util.ArrayList;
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
        cookie.setDomain(uri.getHost());
        return new CpurlResolverService(uri, List.of(cookie));
    }

    private static List<String> names(final List<SSOPreference> list) {
        final List<String> names = new ArrayList<>();
        list.forEach(p -> names.add(p.getName() + "=" + p.getValue()));
        return names;
    }

    @Test
    void setGetAndDeletePreferences() throws Exception {
        final CpurlResolverService ctx = context(StandInLogin.tokenValue(server, "alice:secret", "PREF_SESSION"));

        preferences.setPreference(ctx, "colour", "dark blue & red/é");
        assertEquals("dark blue & red/é", preferences.getPreference(ctx, "colour"));

        preferences.setPreferences(ctx, List.of(new SSOPreference("a", "1"), new SSOPreference("b", "2")));
        assertEquals(List.of("a=1", "b=2"), names(preferences.getPreferences(ctx, List.of("a", "missing", "b"))));
        assertEquals(List.of("a=1", "b=2", "colour=dark blue & red/é"),
            names(preferences.getAllPreferences(ctx)).stream().sorted().toList());

        preferences.deletePreference(ctx, "a");
        assertNull(preferences.getPreference(ctx, "a"));
        preferences.deletePreferences(ctx, List.of("b", "colour"));
        assertEquals(List.of(), preferences.getAllPreferences(ctx));
    }

    @Test
    void wrongSessionIsUnauthorisedAndInvalidKeyIsRefusedBeforeAnyRequest() {
        final CpurlResolverService ctx = context("not-a-session");

        assertEquals(PreferenceException.Error.UNAUTHORISED,
            assertThrows(PreferenceException.class, () -> preferences.getPreference(ctx, "colour")).getErrorCode());
        // a request would have been answered UNAUTHORISED
        assertEquals(PreferenceException.Error.INVALID_KEY,
            assertThrows(PreferenceException.class, () -> preferences.setPreference(ctx, "no spaces", "v")).getErrorCode());
    }
}
