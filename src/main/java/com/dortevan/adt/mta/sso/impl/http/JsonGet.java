package com.dortevan.adt.mta.sso.impl.http;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;

/**
 * A GET that accepts a JSON document.
 */
public class JsonGet extends HttpGet {

    public JsonGet(final URI uri) {
        super(uri);
        setHeader("Accept", "application/json");
    }
}
