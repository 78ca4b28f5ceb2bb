package com.dortevan.adt.mta.sso.impl.network.lookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dortevan.adt.mta.sso.StandInLogin;
import com.dortevan.adt.mta.sso.impl.context.CpurlResolverService;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.jupiter.api.Test;

import stubs.SsoStandIn;

class DefaultServiceLookupTest {

    @Test
    void looksUpConfiguredNamesAndFetchesAgainAfterReset() throws Exception {
        final SsoStandIn server = new SsoStandIn(0, Map.of("alice", "secret"), 300000,
            Map.of("apps", "apps.corp.net"), false);
        server.start();
        try {
            final URI uri = URI.create(server.getBase() + "/sso/cpurl");
            final BasicClientCookie cookie = new BasicClientCookie("CPURL_SESSION",
                StandInLogin.tokenValue(server, "alice:secret", "CPURL_SESSION"));
            cookie.setDomain(uri.getHost());
            final CpurlResolverService ctx = new CpurlResolverService(uri, List.of(cookie));
            final DefaultServiceLookup lookup = new DefaultServiceLookup(HttpService.create());

            assertEquals(List.of("apps.corp.net"), List.copyOf(lookup.lookup("apps", ctx)));
            assertEquals(List.of(), List.copyOf(lookup.lookup("unknown", ctx)));

            // the definitions are cached: no fetch while the server is down, until reset
            server.stop();
            assertEquals(List.of("apps.corp.net"), List.copyOf(lookup.lookup("apps", ctx)));
            lookup.reset();
            assertThrows(IOException.class, () -> lookup.lookup("apps", ctx));
        }
        finally {
            server.stop();
        }
    }
}
