package com.dortevan.adt.mta.sso.impl.http;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;

/**
 * A GET that accepts an Atom/XML document.
 */
public class AtomGet extends HttpGet {

    public AtomGet(final URI uri) {
        super(uri);
        setHeader("Accept", "application/atom+xml");
    }
}
