package com.dortevan.adt.mta.sso.impl.util;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.ProtocolException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.SPNegoSchemeFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains helpers that configure {@link DefaultHttpClient}.
 */
public class HttpClientConfigurer {

    private static final Logger logger = LoggerFactory.getLogger(HttpClientConfigurer.class);

    /**
     * Register HTTPS scheme for a client connection manager.
     * Use safe settings.
     *
     * @param aConnectionManager instance of {@link ClientConnectionManager} type
     */
    public static final void registerHttpsScheme(final ClientConnectionManager aConnectionManager) {
        try {
            final SSLContext sslContext = SSLContext.getDefault();
            final SSLSocketFactory sslFactory = new SSLSocketFactory(sslContext, new BrowserCompatHostnameVerifier());
            aConnectionManager.getSchemeRegistry().register(new Scheme("https", 443, sslFactory));
        } catch (final NoSuchAlgorithmException e) {
            // should never happen as were requesting SSLContext
            logger.error("no such algorithm. should never happen as its requesting SSLContext: {}", e);
        }
    }

    /**
     * Placeholder with no principal and no password. Registered under AuthScope.ANY, so a lookup
     * for a scope without specific credentials still finds an entry.
     */
    private static final class EmptyCredentials implements Credentials
    {
        @Override
        public Principal getUserPrincipal()
        {
            return null;
        }

        @Override
        public String getPassword()
        {
            return null;
        }
    }

    /**
     * Configures the HttpClient credentials provider: registers SPNEGO negotiation and adds the proxy credentials
     * supplied by the default {@link Authenticator} for the http and https proxies.
     *
     * @param httpClient The {@link DefaultHttpClient} instance to configure the proxy credentials.
     */
    public static final void configureProxyCredentials(final DefaultHttpClient httpClient) {
        // The true argument makes SPNego strip the port when forming the service principal name.
        httpClient.getAuthSchemes().register("negotiate", new SPNegoSchemeFactory(true));
        // Must come before the loop. The proxy-specific scopes set below match more closely than
        // ANY and so take precedence for the proxy.
        httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, new EmptyCredentials());

        // Force HTTPClient to use proxy authentication
        for (final String protocol : new String[] { "http", "https" }) {
            // Asks the default Authenticator for proxy credentials for each protocol. The host
            // defaults to "" and the port to 0 when the proxy properties are unset. Without an
            // installed Authenticator this returns null and nothing is added.
            final PasswordAuthentication passwordAuthentication =
                Authenticator.requestPasswordAuthentication(System.getProperty(protocol + ".proxyHost", ""), null,
                    Integer.getInteger(protocol + ".proxyPort", 0), protocol, null, null, null,
                    Authenticator.RequestorType.PROXY);
            if (null != passwordAuthentication) {
                // The workstation is the local host name, empty if unknown. The domain comes from
                // http.auth.ntlm.domain for both protocols and is null when unset.
                final NTCredentials ntCredentials =
                    new NTCredentials(passwordAuthentication.getUserName(),
                        new String(passwordAuthentication.getPassword()), localHostName(),
                        System.getProperty("http.auth.ntlm.domain"));

                // Uses the same host and port that were passed to the Authenticator, so the
                // credentials are offered only to that proxy.
                httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(System.getProperty(protocol + ".proxyHost", ""),
                        Integer.getInteger(protocol + ".proxyPort", 0)), ntCredentials);
            }
        }
    }

    /**
     * @return the localhost's name or an empty string if unable to determine local host name.
     */
    public static final String localHostName() {
        // Returned unchanged when the host name cannot be resolved.
        String aHostName = "";
        try {
            aHostName = InetAddress.getLocalHost().getHostName();

        } catch (final UnknownHostException e) {
            logger.warn("unable to determine host computer name so using empty string");
        }
        return aHostName;
    }

    /**
     * Configures the route planner used by the HTTPClient to use the scheme registry and the system default
     * proxy selector to determine which route to take.
     *
     * @param httpClient The {@link DefaultHttpClient} instance to configure the route planner for.
     */
    public static void configureRoutePlanner(final DefaultHttpClient httpClient) {
        // The default ProxySelector is consulted per request. Schemes come from this client's
        // connection manager, so an https route needs registerHttpsScheme applied to that same
        // manager.
        httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(),
            ProxySelector.getDefault()));
    }

    /**
     * Adds interceptors to the client that request gzip-encoded responses by setting the "Accept-Encoding" header to
     * "gzip" and decompress gzip-encoded responses.
     *
     * @param httpClient The {@link DefaultHttpClient} instance to add the interceptors to.
     */
    public static void addGzipInterceptors(final DefaultHttpClient httpClient) {
        //Asks for gzip-encoded responses unless the request already sets an accepted encoding.
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            public void process(final HttpRequest request, final HttpContext context) throws HttpException,
                IOException {
                // An Accept-Encoding already set by the caller is kept.
                if (!request.containsHeader("Accept-Encoding")) {
                    request.setHeader("Accept-Encoding", "gzip");
                }
            }
        });

        //This will decompress all incoming responses that are encoded with gzip compression.
        httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
            public void process(final HttpResponse response, final HttpContext context) throws HttpException,
                IOException {
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    final Header ceheader = entity.getContentEncoding();
                    if (ceheader != null) {
                        final HeaderElement[] codecs = ceheader.getElements();
                        for (int i = 0; i < codecs.length; i++) {
                            // Only a gzip codec triggers decompression. Other encodings pass
                            // through untouched.
                            if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                                // convert for parsing
                                if (null != response.getEntity()) {
                                    // The whole body is read into memory and decoded as UTF-8,
                                    // whatever charset it declares. The replacement entity has no
                                    // content encoding, and returning here stops a second
                                    // decompression.
                                    final String decompressed =
                                        EntityUtils.toString(new GzipDecompressingEntity(response.getEntity()),
                                            StandardCharsets.UTF_8);
                                    response.setEntity(new StringEntity(decompressed, StandardCharsets.UTF_8));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Configures the HTTPClient to not follow redirects.
     *
     * @param httpClient instance of {@link DefaultHttpClient}
     */
    public static void disableRedirects(final DefaultHttpClient httpClient) {
        // 3xx responses reach the caller as is, with Location left for the caller to handle.
        // getRedirect() is not reached while isRedirected() returns false.
        httpClient.setRedirectStrategy(new RedirectStrategy() {
            @Override
            public boolean isRedirected(final HttpRequest request, final HttpResponse response, final HttpContext context)
                throws ProtocolException {
                return false;
            }

            @Override
            public HttpUriRequest getRedirect(final HttpRequest request, final HttpResponse response,
                final HttpContext context) throws ProtocolException {
                return null;
            }
        });
    }

}
