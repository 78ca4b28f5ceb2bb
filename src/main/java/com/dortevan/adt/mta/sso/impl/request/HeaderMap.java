/*
 * Holds name-to-values data that cannot change once built. The builder copies each value
 * collection into an insertion-ordered set and wraps it read-only. build then copies the whole map
 * again, so later builder calls do not alter a map already built.
 */
package com.dortevan.adt.mta.sso.impl.request;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * An immutable multimap from a name to its ordered values.
 */
public final class HeaderMap {
    private final Map<String, Collection<String>> headers;

    private HeaderMap(final Map<String, Collection<String>> headers) {
        this.headers = headers;
    }

    public static HeaderMapBuilder builder() {
        return new HeaderMapBuilder();
    }

    /** The values of the name, or null when it is unknown. */
    public Collection<String> get(final String name) {
        // An unknown name gives null here; MapLookup turns that null into an empty list.
        return headers.get(name);
    }

    public static final class HeaderMapBuilder {
        private final Map<String, Collection<String>> headers = new LinkedHashMap<>();

        public HeaderMapBuilder withHeaders(final Map<String, Collection<String>> headers) {
            for (final Map.Entry<String, Collection<String>> entry : headers.entrySet()) {
                // Duplicate values in one entry collapse and keep their first position: a, b, a
                // becomes a, b. A later call with the same name replaces the earlier values
                // instead of merging with them.
                this.headers.put(entry.getKey(), Collections.unmodifiableCollection(new LinkedHashSet<>(entry.getValue())));
            }
            return this;
        }

        public HeaderMap build() {
            // Copying here means a builder reused after build never changes maps already handed
            // out.
            return new HeaderMap(Collections.unmodifiableMap(new LinkedHashMap<>(headers)));
        }
    }
}
