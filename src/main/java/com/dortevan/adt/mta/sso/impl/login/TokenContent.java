package com.dortevan.adt.mta.sso.impl.login;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dortevan.adt.mta.sso.TokenLocationType;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP response of a token refresh: its headers, the cookies it sets and its body, from which the new token
 * values are read by their location. Made by {@link #HANDLER}, the response handler of TokenRefreshRequestAction.
 */
public class TokenContent {

    /** Reads a 2xx response; any other status throws {@link HttpResponseException} with that status. */
    public static final ResponseHandler<TokenContent> HANDLER = TokenContent::read;

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> cookies = new LinkedHashMap<>();
    private final String body;

    private TokenContent(final HttpResponse response) throws IOException {
        for (final Header header : response.getAllHeaders()) {
            headers.put(header.getName().toLowerCase(), header.getValue());
            if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                // NAME=VALUE[; attributes]
                final String pair = header.getValue().split(";", 2)[0];
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        this.body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    private static TokenContent read(final HttpResponse response) throws IOException {
        final int status = response.getStatusLine().getStatusCode();
        if (status >= 300) {
            throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
        }
        return new TokenContent(response);
    }

    /**
     * The value found at the given response location: COOKIE the Set-Cookie value named {@code from}, HEADER the
     * header {@code from}, DIRECT the whole body, PARSE the field {@code from} of the JSON body; otherwise null.
     */
    public String valueOf(final TokenLocationType type, final String from) {
        switch (type) {
            case COOKIE:
                return cookies.get(from);
            case HEADER:
                return headers.get(from.toLowerCase());
            case DIRECT:
                return body;
            case PARSE:
                try {
                    final JsonElement field = JsonParser.parseString(body).getAsJsonObject().get(from);
                    return field == null || field.isJsonNull() ? null : field.getAsString();
                }
                catch (final RuntimeException ex) {
                    // not a JSON object
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return String.format("TokenContent: cookies=%s, headers=%s", cookies.keySet(), headers.keySet());
    }
}
