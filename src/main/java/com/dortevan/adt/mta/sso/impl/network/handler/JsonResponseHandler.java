/*
 * Turns an HTTP response body into a value: the body is parsed as JSON into a fixed type with
 * Gson, then a subclass checks and converts it. handleResponse runs the steps in a fixed order:
 * parse, null check, validate, convert. Any failure along the way reaches the caller as an
 * IOException.
 */
package com.dortevan.adt.mta.sso.impl.network.handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.apache.commons.lang.Validate;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JsonResponseHandler<V, T> implements ResponseHandler<V> {

    private static final Logger LOGGER = LoggerFactory.getLogger(JsonResponseHandler.class);

    private final Class<T> responseType;

    public JsonResponseHandler(Class<T> responseType) {
        this.responseType = responseType;
    }

    @Override
    public V handleResponse(HttpResponse httpResponse) throws IOException {
        // The body is decoded as UTF-8 only when the entity declares no charset of its own.
        String response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

        try {
            Gson gson = new Gson();
            T parsed = gson.fromJson(response, responseType);
            Validate.notNull(parsed, "serialised JSON object cannot be null");
            validate(parsed);
            return convert(parsed);
        } catch (JsonParseException e) {
            LOGGER.debug("non-parsable json: {}", response);
            throw new IOException("Failed to parse JSON in HTTP response", e);
        } catch (RuntimeException e) {
            throw new IOException("Error handling HTTP response", e);
        }
    }

    protected abstract void validate(T response);

    protected abstract V convert(T response);
}
