/*
 * Executes HTTP requests through one lazily built, pooled HttpClient shared by every instance from
 * create, while each HttpService keeps its own cookie store. The execution context is per host and
 * shared across all instances, so execute locks it, installs this instance's cookie store into it
 * and then runs the request with the caller's response handler. HttpClientProvider owns the shared
 * client and the host-to-context map. When it first builds the client it also starts a daemon
 * ConnectionMonitor that prunes the pool. Request objects come from a RequestFactory.
 */
package com.dortevan.adt.mta.sso.impl.http2;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.dortevan.adt.mta.sso.impl.util.Describer;
import com.dortevan.adt.mta.sso.impl.util.HttpClientConfigurer;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpService {

    private static final Logger log = LoggerFactory.getLogger(HttpService.class);

    private final HttpClient httpClient;
    private final CookieStore cookieStore;
    private final RequestFactory requestFactory;

    /**
     * The connection pool and per-host contexts are shared with all other instances; only the
     * cookie store belongs to the new instance.
     */
    public static HttpService create() {
        return new HttpService(HttpClientProvider.getSharedClient());
    }

    /**
     * Lets a different client be supplied; the cookie store always starts empty.
     */
    HttpService(HttpClient client) {
        this.httpClient = client;
        this.cookieStore = new BasicCookieStore();
        this.requestFactory = new DefaultRequestFactory();
    }

    public HttpRequestBase createHead(URI uri) { return requestFactory.createHead(uri); }
    public HttpGet createGet(URI uri) { return requestFactory.createGet(uri);  }
    public HttpPut createPut(URI uri) { return requestFactory.createPut(uri); }
    public HttpPost createPost(URI uri) { return requestFactory.createPost(uri); }
    public HttpDelete createDelete(URI uri) { return requestFactory.createDelete(uri); }

    // http state: cookies etc
    public void addCookie(final Cookie cookie) { this.cookieStore.addCookie(cookie); }
    public void clearCookies() { this.cookieStore.clear(); }
    public List<Cookie> getCookies() { return this.cookieStore.getCookies(); }

    /**
     * Clearing first means cookies left by earlier requests never carry over; an empty list leaves
     * the store empty.
     */
    private void replaceCookies(final List<Cookie> cookies) {
        clearCookies();

        for (Cookie cookie : cookies) {
            addCookie(cookie);
        }
    }

    // http params
    public HttpParams getParams() { return this.httpClient.getParams(); }

    /**
     * Returns the same object for every request to one host, which RequestDispatcher uses as its
     * scheduler key.
     */
    public HttpContext contextFor(HttpUriRequest request) {
        return HttpClientProvider.getContext(request);
    }

    /**
     * The request starts with exactly the given cookies, plus whatever the response sets into the
     * store.
     */
    public <T> T executeWithCookies(
            final HttpUriRequest request,
            final ResponseHandler<T> handler,
            final List<Cookie> cookies
    ) throws IOException {
        replaceCookies(cookies);
        return execute(request,handler);
    }

    public <T> T execute(final HttpUriRequest request, final ResponseHandler<T> handler) throws IOException {
        // Shared by all HttpService instances whose requests target this host.
        HttpContext context = HttpClientProvider.getContext(request);

        // Serializes requests to the same host, so the cookie store set on the shared context
        // cannot be swapped by another instance between being set and being used.
        synchronized (context) {
            final T result;
            // Set on every call, because another instance may have left its own store in the same
            // context.
            context.setAttribute(ClientContext.COOKIE_STORE, this.cookieStore);
            try {
                log.debug("HttpService: execute, request={}, context=#{}, cookieStore={}",
                        request, Integer.toHexString(context.hashCode()), Describer.describeCookieStore(cookieStore));

                // Exceptions from the transport or the handler propagate to the caller;
                // RequestDispatcher decides retries from them.
                result = this.httpClient.execute(request, handler,context);
            } finally {
                log.debug("HttpService: executed");
            }
            return result;
        }
    }

    /**
     * One instance is expected per JVM, created lazily when first reference occurs. This is a singleton with lazy
     * initialization.
     */
    public static final class HttpClientProvider {

        /**
         * Keyed by host name only, so different ports or schemes on one host share a context;
         * requests whose URI has no host all share the entry under the null key.
         */
        private static final Map<String,HttpContext> contextsByHost = new HashMap<>();
        /**
         * Written and read only inside the class-locked getSharedClient, so it is built at most
         * once.
         */
        private static HttpClient sharedClient = null;

        public static synchronized HttpClient getSharedClient() {
            if (sharedClient == null) {
                PoolingClientConnectionManager mgr = new PoolingClientConnectionManager();
                // At most 20 pooled connections per route and 50 in total.
                mgr.setDefaultMaxPerRoute(20);
                mgr.setMaxTotal(50);
                HttpClientConfigurer.registerHttpsScheme(mgr);

                // start a monitor of the connection pool (closes stale connections every  5s)
                Thread thread = new ConnectionMonitor(mgr);
                // Daemon, so the monitor never keeps the JVM alive.
                thread.setDaemon(true);
                thread.start();

                // with pooling
                DefaultHttpClient httpClient = new DefaultHttpClient(mgr);
                HttpClientConfigurer.addGzipInterceptors(httpClient);
                HttpClientConfigurer.configureProxyCredentials(httpClient);
                HttpClientConfigurer.configureRoutePlanner(httpClient);
                HttpClientConfigurer.disableRedirects(httpClient);

                sharedClient = httpClient;
            }

            return sharedClient;
        }

        /**
         * Provides a (synchronized) HttpContext instance for each host
         *
         * @param request the request
         * @return the HttpContext for this request
         */
        public static HttpContext getContext(final HttpUriRequest request) {
            String key = request.getURI().getHost();

            // The lookup and insert run as one step under the map's lock, so concurrent first
            // requests to a host still get a single context.
            synchronized (contextsByHost) {
                HttpContext result = contextsByHost.get(key);
                if (result == null) {
                    result = new BasicHttpContext();
                    contextsByHost.put(key, result);
                }

                return result;
            }
        }
    }

    /**
     * Background thread that, every 5 seconds, closes expired connections and those idle for over
     * two minutes in the given pool.
     */
    public static final class ConnectionMonitor extends Thread {

        private final ClientConnectionManager connectionManager;
        /**
         * Checked once per loop pass, so a stop takes effect after the current wait ends.
         */
        private volatile boolean stopped;

        public ConnectionMonitor(ClientConnectionManager manager) {
            super("ConnectionPoolMonitor");
            this.connectionManager = manager;
        }

        @Override
        public void run() {
            // An interrupt ends the loop and the thread.
            try {
                while (!stopped) {
                    // wait needs this object's lock and releases it while waiting, so a notify on
                    // the monitor wakes it before the 5 seconds pass.
                    synchronized (this) {
                        wait(5000);
                        connectionManager.closeExpiredConnections();
                        connectionManager.closeIdleConnections(2, TimeUnit.MINUTES);
                    }
                }
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Each call builds a fresh request object, so no request state is shared between calls.
     */
    private static final class DefaultRequestFactory implements RequestFactory {
        @Override
        public HttpPut createPut(URI uri) { return new HttpPut(uri); }
        @Override
        public HttpGet createGet(URI uri) { return new HttpGet(uri); }
        @Override
        public HttpPost createPost(URI uri) { return new HttpPost(uri); }
        @Override
        public HttpDelete createDelete(URI uri) { return new HttpDelete(uri); }
        @Override
        public HttpRequestBase createHead(URI uri) { return new HttpHead(uri); }
    }

    /**
     * Supplies the request objects that HttpService hands out.
     */
    public interface RequestFactory {

        HttpPut createPut(URI uri);
        HttpGet createGet(URI uri);
        HttpPost createPost(URI uri);
        HttpDelete createDelete(URI uri);
        HttpRequestBase createHead(URI uri);
    }
}
