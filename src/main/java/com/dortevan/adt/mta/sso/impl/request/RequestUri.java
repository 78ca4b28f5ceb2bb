/*
 * Wraps one URI in an object that can only be made through its builder. If build is called without
 * withUri, getUri returns null.
 */
package com.dortevan.adt.mta.sso.impl.request;

import java.net.URI;

/**
 * An immutable request URI.
 */
public final class RequestUri {
    private final URI uri;

    private RequestUri(final URI uri) {
        this.uri = uri;
    }

    public static RequestUriBuilder builder() {
        return new RequestUriBuilder();
    }

    public URI getUri() {
        return uri;
    }

    public static final class RequestUriBuilder {
        private URI uri;

        public RequestUriBuilder withUri(final URI uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Each call makes a new instance from the URI most recently set.
         */
        public RequestUri build() {
            return new RequestUri(uri);
        }
    }
}
