/*
 * Resolves a service name to its URLs by loading a two-step definition from the server once per
 * connection context and caching it. The first request sends the resolver's cookies to its URI and
 * reads an XML network definition that gives a heartbeat URL. The second request sends copies of
 * those cookies, rescoped to that URL's host, and reads a JSON service definition that is wrapped
 * in a lookup table. lookup and reset share the cached table and its key, and both are
 * synchronized so a reload and a reset cannot interleave.
 */
package com.dortevan.adt.mta.sso.impl.network.lookup;

import com.dortevan.adt.mta.sso.impl.context.CpurlResolverService;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.network.ServiceLookup;
import com.dortevan.adt.mta.sso.impl.lookup.Lookup;
import com.dortevan.adt.mta.sso.impl.lookup.MapLookup;
import com.dortevan.adt.mta.sso.impl.network.handler.NetworkDefinitionHandler;
import com.dortevan.adt.mta.sso.impl.network.handler.ServiceDefinitionHandler;
import com.dortevan.adt.mta.sso.impl.http.AtomGet;
import com.dortevan.adt.mta.sso.impl.http.CookieSet;
import com.dortevan.adt.mta.sso.impl.http.JsonGet;
import com.dortevan.adt.mta.sso.impl.request.HeaderMap;
import com.dortevan.adt.mta.sso.impl.request.RequestUri;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultServiceLookup implements ServiceLookup {
    private final static Logger LOGGER = LoggerFactory
            .getLogger(DefaultServiceLookup.class);

    private final HttpService client;
    /**
     * The resolver context the cached definitions were loaded for. Each lookup compares it with a
     * fresh CookieSet to decide whether a reload is needed.
     */
    private CookieSet connectionKey;
    private Lookup definitions;

    public DefaultServiceLookup(HttpService client) {
        this.client = client;
    }

    @Override
    public synchronized Collection<String> lookup(String service, CpurlResolverService cpurlResolverService) throws IOException {
        refresh(cpurlResolverService);
        return definitions.lookup(service);
    }

    @Override
    public synchronized void reset() {
        connectionKey = null;
        definitions = null;
    }

    private void refresh(CpurlResolverService cpurlResolverService) throws IOException {
        CookieSet newConnectionKey = new CookieSet(cpurlResolverService);
        // A reload happens when nothing is cached, after a reset, or when the resolver's context
        // no longer equals the cached key. Otherwise the lookup is served from the cached table
        // with no network calls.
        if (connectionKey == null || definitions == null || !connectionKey.equals(newConnectionKey)) {
            HeaderMap serviceDefinition = loadDefinitions(cpurlResolverService);
            // The key and the table are replaced only after loading succeeds. A failed load
            // therefore leaves the previous pair in place, and the next lookup tries again because
            // the keys still differ.
            connectionKey = newConnectionKey;
            definitions = new MapLookup(serviceDefinition);
        }
    }

    private HeaderMap loadDefinitions(CpurlResolverService cpurlResolverService)
            throws IOException {
        URI cpurl = cpurlResolverService.getURI();
        List<Cookie> cookies = cpurlResolverService.getCookies();
        // The network definition response supplies the host for the second request, so the two
        // fetches must run in this order.
        URI networkUri = fetchNetworkDefinition(cpurl, cookies).getUri();
        return fetchServiceDefinition(networkUri, migrateCookies(cookies, networkUri.getHost()));
    }

    private RequestUri fetchNetworkDefinition(URI cpurl, List<Cookie> cookies) throws IOException {
        LOGGER.debug("requestNetworkDefinition(uri=[{}], cookies=[{}])", cpurl, cookieNames(cookies));
        return client.executeWithCookies(
                new AtomGet(cpurl), new NetworkDefinitionHandler(), cookies);
    }

    private HeaderMap fetchServiceDefinition(URI networkUri,
                                             List<Cookie> cookies) throws IOException {
        LOGGER.debug("requestServiceDefinition(uri=[{}], cookies=[{}])", networkUri, cookieNames(cookies));
        return client
                .executeWithCookies(new JsonGet(networkUri), new ServiceDefinitionHandler(),
                        cookies);
    }

    /**
     * Builds a new cookie for each input cookie, copying its name, value, secure flag and path,
     * and sets the domain to the network host. No other attributes, such as expiry, are carried
     * over, and the input list is left unchanged.
     */
    private List<Cookie> migrateCookies(List<Cookie> cpurlCookies, String host) {
        LOGGER.debug("migrateCookies(cookies=[{}], domain=[{}])", cookieNames(cpurlCookies), host);
        List<Cookie> networkCookies = new ArrayList<>(cpurlCookies.size());

        for (Cookie cookie : cpurlCookies) {
            BasicClientCookie newCookie = new BasicClientCookie(cookie.getName(), cookie.getValue());
            newCookie.setSecure(cookie.isSecure());
            newCookie.setPath(cookie.getPath());
            networkCookies.add(newCookie);
            newCookie.setDomain(host);
        }

        return networkCookies;
    }

    // Only cookie names are logged; the values are session secrets
    private static List<String> cookieNames(List<Cookie> cookies) {
        List<String> names = new ArrayList<>(cookies.size());
        for (Cookie cookie : cookies) {
            names.add(cookie.getName());
        }
        return names;
    }
}
