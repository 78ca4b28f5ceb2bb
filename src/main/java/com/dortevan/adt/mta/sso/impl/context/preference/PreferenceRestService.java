/*
 * Reads, writes and deletes a user's named string preferences through a JSON REST endpoint whose
 * base URI and cookies come from a CpurlResolverService context. Each public operation checks the
 * context and keys, builds a URI (the base, the base plus "/key", or the base with a comma-joined
 * name list), gets a request from HttpService and passes it to execute. execute sets JSON headers
 * and wraps the chosen response handler in StatusCheckingHandler, which turns error statuses into
 * PreferenceException before the body is parsed. Because a ResponseHandler may only throw
 * IOException, checked failures travel as WrappedPreferenceException and are unwrapped in execute.
 * Values are URL-encoded as UTF-8 before sending and decoded after reading, so callers see plain
 * text.
 */
package com.dortevan.adt.mta.sso.impl.context.preference;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dortevan.adt.mta.sso.PreferenceException;
import com.dortevan.adt.mta.sso.SSOPreference;
import com.dortevan.adt.mta.sso.impl.context.CpurlResolverService;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.model.MultiElementUserPreference;
import com.dortevan.adt.mta.sso.impl.model.Preference;
import com.dortevan.adt.mta.sso.impl.model.SingleElementUserPreference;
import com.dortevan.adt.mta.sso.impl.util.Describer;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides REST-based service access to the user preferences.
 */
public class PreferenceRestService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PreferenceRestService.class);
    /**
     * A key is one or more letters, digits, underscores, hyphens or dots, so "theme.color" passes
     * while "my key", "a,b" and "" fail. All of these are unreserved URI characters, so a key can
     * go into a path or a comma-joined parameter without escaping.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("^[a-zA-Z0-9_\\-.]+$");
    /**
     * checkStatus turns any status not listed (for example 400 or 503) into UNAVAILABLE and gives
     * 401, 403, 422, 500 and 302 their own errors. Only 200, 204 and 404 reach the body handler.
     */
    private static final List<Integer> VALID_STATUS_CODES =
            Arrays.asList(200, 403, 401, 404, 204, 500, 422, 302);

    /**
     * Builds the GET, PUT, POST and DELETE requests and runs them with the context's cookies.
     * Every operation uses it.
     */
    private final HttpService httpClient;

    public PreferenceRestService(HttpService httpClient) {
        this.httpClient = httpClient;
    }

    public List<SSOPreference> getAllPreferences(CpurlResolverService ctx) throws PreferenceException {

        LOGGER.debug("getAllPreferences");

        try {
            requireContext(ctx);
            // The context is checked first so that getURI is never called on null.
            URIBuilder builder = new URIBuilder(ctx.getURI());
            // restrict the view to exclude information we don't need -
            // when we look at all preferences we are interested in their names and values
            builder.addParameter("filter", "NAME,VALUE");
            URI uri = builder.build();
            HttpRequestBase request = httpClient.createGet(uri);
            // The reply uses the multi-element JSON form, which MultiPreferenceHandler decodes
            // into name/value pairs.
            List<SSOPreference> result = execute(request, ctx.getCookies(), new MultiPreferenceHandler());
            LOGGER.info("getAllPreferences: result={}", Describer.describePreferences(result));
            return result;
        } catch (URISyntaxException | IOException ex) {
            LOGGER.error("getAllPreferences: internal error", ex);
            throw new PreferenceException("getAllPreferences internal error", ex);
        }
    }

    public String getPreference(CpurlResolverService ctx, String key) throws PreferenceException {

        LOGGER.debug("getPreference: key={}", key);

        try {
            requireValidKey(ctx, key);
            URI uri = buildPreferenceUri(ctx, key);
            HttpRequestBase request = httpClient.createGet(uri);
            // The result is the decoded value only when the name in the reply equals key. It is
            // null for a different name, an empty body or a ClientProtocolException.
            String result = execute(request, ctx.getCookies(), new SinglePreferenceHandler(key));
            LOGGER.info("getPreference: key={}, value={}", key, result);
            return result;
        } catch (URISyntaxException | IOException ex) {
            LOGGER.error("getPreference: internal error", ex);
            throw new PreferenceException("getPreference internal error", ex);
        }
    }

    public List<SSOPreference> getPreferences(CpurlResolverService ctx, List<String> keys)
            throws PreferenceException {

        LOGGER.debug("getPreferences");

        // A null or empty key list returns null with no request. The bulk set and delete calls
        // instead just return.
        if (null == keys || keys.size() == 0) {
            return null;
        }

        try {
            requireValidKeys(ctx, keys);
            // For example, keys ["a","b"] give the base URI plus name=a,b, so one GET covers all
            // keys.
            URI uri = buildBulkUri(ctx, keys);
            HttpRequestBase request = httpClient.createGet(uri);
            List<SSOPreference> result = execute(request, ctx.getCookies(), new MultiPreferenceHandler());
            LOGGER.info("getPreferences: result={}", Describer.describePreferences(result));
            return result;
        } catch (URISyntaxException | IOException ex) {
            LOGGER.error("getPreferences: internal error", ex);
            throw new PreferenceException("getPreferences internal error", ex);
        }
    }

    public void setPreference(CpurlResolverService ctx, String key, String value)
            throws PreferenceException {

        LOGGER.debug("setPreference: key={}", key);

        // This is checked before key validation, so a null key here reports this message rather
        // than "key cannot be null".
        if (null == key || null == value) {
            throw new IllegalArgumentException("must provide both a key and a value to set");
        }

        try {
            requireValidKey(ctx, key);
            URI uri = buildPreferenceUri(ctx, key);
            // Only the value is encoded, for example "a b&c" becomes "a+b%26c". The read handlers
            // decode it back. The name needs no encoding because KEY_PATTERN already restricts it.
            Preference pref = new Preference.PreferenceBuilder().name(key)
                    .value(URLEncoder.encode(value, "UTF8")).build();
            SingleElementUserPreference userPref =
                    new SingleElementUserPreference.SingleElementUserPreferenceBuilder()
                    .preference(pref).build();
            HttpPut request = httpClient.createPut(uri);
            request.setEntity(new StringEntity(new Gson().toJson(userPref)));
            // isSuccess is only logged. Error statuses surface as PreferenceException from the
            // status check, and a ClientProtocolException makes it false.
            boolean isSuccess = executeForSuccess(request, ctx.getCookies());
            LOGGER.info("setPreference: result={}, key={}, value={}", isSuccess, key, value);
        } catch (URISyntaxException | IOException ex) {
            LOGGER.error("setPreference: internal error", ex);
            throw new PreferenceException("setPreference internal error", ex);
        }
    }

    public void setPreferences(CpurlResolverService ctx, List<SSOPreference> preferences)
            throws PreferenceException {

        LOGGER.debug("setPreferences");

        if (null == preferences || preferences.size() == 0) {
            return;
        }

        try {
            requireContext(ctx);
            // Every name is validated before any request is built, so one bad name rejects the
            // whole batch with nothing sent.
            validatePreferenceNames(preferences);
            // The batch is POSTed to the base URI itself, while setPreference PUTs to base/key.
            URI uri = ctx.getURI();
            MultiElementUserPreference.MultiElementUserPreferenceBuilder userPrefsBuilder =
                    new MultiElementUserPreference.MultiElementUserPreferenceBuilder();
            for (SSOPreference pref : preferences) {
                Preference p = new Preference.PreferenceBuilder().name(pref.getName())
                        .value(URLEncoder.encode(pref.getValue(), "UTF8")).build();
                userPrefsBuilder.preference(p);
            }

            HttpPost request = httpClient.createPost(uri);
            request.setEntity(new StringEntity(new Gson().toJson(userPrefsBuilder)));
            boolean isSuccess = executeForSuccess(request, ctx.getCookies());
            LOGGER.info("setPreferences: result={}, preference={}", isSuccess,
                    Describer.describePreferences(preferences));

        } catch (IOException ex) {
            LOGGER.error("setPreferences: internal error", ex);
            throw new PreferenceException("setPreferences internal error", ex);
        }
    }

    public void deletePreference(CpurlResolverService ctx, String key)
            throws PreferenceException {

        LOGGER.debug("deletePreference: key={}", key);

        try {
            requireValidKey(ctx, key);
            URI uri = buildPreferenceUri(ctx, key);
            HttpRequestBase request = httpClient.createDelete(uri);
            // As with setting, the outcome is only logged, and status errors arrive as exceptions
            // instead.
            boolean isSuccess = executeForSuccess(request, ctx.getCookies());
            LOGGER.info("deletePreference: result={}, key={}", isSuccess, key);
        } catch (URISyntaxException | IOException ex) {
            LOGGER.error("deletePreference: internal error", ex);
            throw new PreferenceException("deletePreference internal error", ex);
        }
    }

    public void deletePreferences(CpurlResolverService ctx, List<String> keys)
            throws PreferenceException {

        LOGGER.debug("deletePreferences");

        if (null == keys || keys.size() == 0) {
            return;
        }

        try {
            requireValidKeys(ctx, keys);
            // Uses the same name= list as getPreferences, sent as a single DELETE.
            URI uri = buildBulkUri(ctx, keys);
            HttpRequestBase request = httpClient.createDelete(uri);
            boolean isSuccess = executeForSuccess(request, ctx.getCookies());
            LOGGER.info("deletePreferences: result={}, names={}", isSuccess, keys);
        } catch (URISyntaxException | IOException ex) {
            LOGGER.error("deletePreferences: internal error", ex);
            throw new PreferenceException("deletePreferences internal error", ex);
        }
    }

    /**
     * The context is checked before the key, so a null ctx is reported even when the key is also
     * bad.
     */
    private void requireValidKey(CpurlResolverService ctx, String key)
            throws PreferenceException {
        requireContext(ctx);
        validateKey(key);
    }

    private void requireValidKeys(CpurlResolverService ctx, List<String> keys)
            throws PreferenceException {
        requireContext(ctx);
        validateKeys(keys);
    }

    /**
     * IllegalArgumentException is unchecked, so it passes the public methods' catch blocks and
     * reaches the caller unwrapped.
     */
    private void requireContext(CpurlResolverService ctx) {
        if (null == ctx) {
            throw new IllegalArgumentException("ctx cannot be null");
        }
    }

    private void validateKeys(List<String> keys) throws PreferenceException {
        for (String key : keys) {
            validateKey(key);
        }
    }

    private void validatePreferenceNames(List<SSOPreference> prefs) throws PreferenceException {
        for (SSOPreference pref : prefs) {
            validateKey(pref.getName());
        }
    }

    /**
     * The checks run in order: null, then length, then pattern. An INVALID_KEY PreferenceException
     * is not caught by the public methods' URISyntaxException/IOException handlers, so it reaches
     * the caller as is.
     */
    private void validateKey(String key) throws PreferenceException {
        if (null == key) {
            throw new IllegalArgumentException("key cannot be null");
        }
        // Keys of 200 characters or more are rejected: a 199-character key passes this check, a
        // 200-character one does not.
        if (key.length() >= 200) {
            LOGGER.warn("preference key not valid");
            throw new PreferenceException(PreferenceException.Error.INVALID_KEY,
                    String.format("the key [%s] is too long", key));
        }
        if (!KEY_PATTERN.matcher(key).matches()) {
            LOGGER.warn("preference key not valid");
            throw new PreferenceException(PreferenceException.Error.INVALID_KEY,
                    String.format("the key [%s] is not valid", key));
        }
    }

    private URI buildPreferenceUri(CpurlResolverService ctx, String key)
            throws URISyntaxException {
        URIBuilder builder = new URIBuilder(ctx.getURI());
        // The key is appended as a new path segment, so base path "/prefs" and key "theme" give
        // "/prefs/theme". Query parameters of the base URI are kept.
        builder.setPath(builder.getPath() + "/" + key);
        return builder.build();
    }

    private URI buildBulkUri(CpurlResolverService ctx, List<String> keys)
            throws URISyntaxException {
        URIBuilder builder = new URIBuilder(ctx.getURI());
        // setParameter replaces any name parameter already in the base URI. Valid keys cannot
        // contain commas, so the joined list splits unambiguously.
        builder.setParameter("name", StringUtils.join(keys, ","));
        return builder.build();
    }

    private boolean executeForSuccess(HttpRequestBase request, List<Cookie> cookies)
            throws PreferenceException, IOException {
        // Boolean.TRUE.equals treats the null that execute returns after a ClientProtocolException
        // as false.
        Boolean result = execute(request, cookies, new SuccessResponseHandler());
        return Boolean.TRUE.equals(result);
    }

    /**
     * Runs any request through the status check and the given handler. It is the one place where
     * headers, cookies and exception unwrapping are handled for every operation.
     */
    private <T> T execute(HttpRequestBase request, List<Cookie> cookies,
                          ResponseHandler<T> handler) throws PreferenceException, IOException {
        // Both headers are set on every request, including GETs and DELETEs that carry no body.
        request.setHeader("Content-Type", ContentType.APPLICATION_JSON.getMimeType());
        request.setHeader("Accept", ContentType.APPLICATION_JSON.getMimeType());
        try {
            LOGGER.debug("executing request");
            // Wrapping here means no handler parses a body until checkStatus has accepted the
            // status.
            ResponseHandler<T> statusCheckingHandler = new StatusCheckingHandler<>(handler);
            T result = httpClient.executeWithCookies(request, statusCheckingHandler, cookies);
            LOGGER.debug("response received");
            return result;
        } catch (WrappedPreferenceException ex) {
            // Restores the typed PreferenceException, which comes from either a rejected status or
            // a JSON parse failure.
            throw ex.getPreferenceException();
        } catch (ClientProtocolException ex) {
            LOGGER.warn("client protocol exception attempting to get preference");
            return null;
        }
    }


    /**
     * Decorates another handler: it checks the status first, then delegates. PreferenceException
     * is carried out as an unchecked wrapper to fit the handleResponse signature.
     */
    private static final class StatusCheckingHandler<T> implements ResponseHandler<T> {

        private final ResponseHandler<T> delegate;

        public StatusCheckingHandler(ResponseHandler<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T handleResponse(HttpResponse response) throws IOException {
            try {
                checkStatus(response);
                return delegate.handleResponse(response);
            } catch (PreferenceException ex) {
                throw new WrappedPreferenceException(ex);
            }
        }

        private void checkStatus(HttpResponse response) throws PreferenceException {

            if (null == response) {
                LOGGER.error("no response from web service");
                throw new PreferenceException(PreferenceException.Error.UNAVAILABLE,
                        "unable to get response from web service");
            }

            // For example, 404 is in the list and matches no branch below, so it falls through and
            // the delegate handles its body.
            int status = response.getStatusLine().getStatusCode();
            LOGGER.debug("http response status code received [{}]", status);

            // Membership is tested first, so the branches below only see listed codes. 200, 204
            // and 404 match none of them and return normally.
            if (!VALID_STATUS_CODES.contains(status)) {
                LOGGER.error("invalid response from web service [{}]", status);
                throw new PreferenceException(PreferenceException.Error.UNAVAILABLE,
                        "unexpected response from web service");
            } else if (status == 403) {
                LOGGER.error("forbidden");
                throw new PreferenceException(PreferenceException.Error.FORBIDDEN,
                        "forbidden from accessing the web service");
            } else if (status == 401) {
                LOGGER.error("unauthorised");
                throw new PreferenceException(PreferenceException.Error.UNAUTHORISED,
                        "unauthorised from accessing the web service");
            } else if (status == 422) {
                LOGGER.error("unprocessable");
                throw new PreferenceException(PreferenceException.Error.UNPROCESSABLE,
                        "unprocessable entity - the web service");
            } else if (status == 500) {
                LOGGER.error("internal server error");
                throw new PreferenceException(PreferenceException.Error.INTERNAL, "server error");
            } else if (status == 302) {
                LOGGER.error("redirect");
                throw new PreferenceException(PreferenceException.Error.REDIRECT, "redirect");
            }
        }
    }


    /**
     * Reads the whole entity as a UTF-8 string, maps it with Gson to the wire type U, and lets the
     * subclass turn U into the caller's type T.
     */
    private static abstract class JsonResponseHandler<T, U> implements ResponseHandler<T> {

        private final Class<U> responseClass;

        protected JsonResponseHandler(Class<U> responseClass) {
            this.responseClass = responseClass;
        }

        @Override
        public final T handleResponse(HttpResponse response) throws IOException {
            String json = EntityUtils.toString(response.getEntity(), "UTF8");
            try {
                U preference = new Gson().fromJson(json, responseClass);
                // Gson yields null for an empty body, so an empty reply gives a null result
                // without calling parse.
                return (null == preference) ? null : parse(preference);
            } catch (JsonParseException ex) {
                LOGGER.debug("non-parsable json: {}", json);
                // Wrapped directly because handleResponse may only throw IOException. execute
                // unwraps it into a PreferenceException with the parse error as cause.
                throw new WrappedPreferenceException(new PreferenceException("Failed to parse JSON", ex));
            }
        }

        protected abstract T parse(U preference) throws IOException;
    }


    private static final class MultiPreferenceHandler
            extends JsonResponseHandler<List<SSOPreference>, MultiElementUserPreference> {

        private MultiPreferenceHandler() {
            super(MultiElementUserPreference.class);
        }

        @Override
        protected List<SSOPreference> parse(MultiElementUserPreference preference) throws IOException {
            List<SSOPreference> prefs = new ArrayList<>();
            for (Preference p : preference.getPreference()) {
                // Both value and name are decoded, so names that were sent plain pass through
                // unchanged.
                String value = URLDecoder.decode(p.getValue(), "UTF8");
                String name = URLDecoder.decode(p.getName(), "UTF8");
                prefs.add(new SSOPreference(name, value));
            }
            return prefs;
        }
    }


    private static final class SinglePreferenceHandler
            extends JsonResponseHandler<String, SingleElementUserPreference> {

        /**
         * The requested key, used to check that the reply describes the same preference.
         */
        private String key;

        private SinglePreferenceHandler(String key) {
            super(SingleElementUserPreference.class);
            this.key = key;
        }

        @Override
        protected String parse(SingleElementUserPreference preference) throws IOException {
            Preference p = preference.getPreference();
            String name = p.getName();
            // A reply naming a different preference yields null rather than that preference's
            // value.
            return key.equals(name) ? URLDecoder.decode(p.getValue(), "UTF8") : null;
        }
    }


    /**
     * It is only reached after checkStatus has let 200, 204 or 404 through, so it returns TRUE
     * without reading the body.
     */
    private static final class SuccessResponseHandler implements ResponseHandler<Boolean> {
        public Boolean handleSuccess(HttpResponse response) {
            return Boolean.TRUE;
        }

        @Override
        public Boolean handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            return handleSuccess(response);
        }
    }


    /**
     * Unchecked carrier that lets a checked PreferenceException leave
     * ResponseHandler.handleResponse. It is always built from a PreferenceException, so the cast
     * in getPreferenceException holds.
     */
    private static final class WrappedPreferenceException extends RuntimeException {

        public WrappedPreferenceException(PreferenceException ex) {
            super(ex);
        }

        /**
         * Casts the stored cause back to its known type for execute to rethrow.
         */
        public synchronized PreferenceException getPreferenceException() {
            return (PreferenceException) super.getCause();
        }

        @Override
        public Throwable getCause() {
            // The cause is the same object getPreferenceException returns, typed as Throwable for
            // logging and chaining.
            return getPreferenceException();
        }
    }
}
