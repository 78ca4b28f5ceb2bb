package com.dortevan.adt.mta.sso.impl.lookup;

import com.dortevan.adt.mta.sso.impl.request.HeaderMap;

import java.util.Collection;
import java.util.Collections;

/**
 * A lookup over a {@link HeaderMap}; an unknown name gives an empty collection.
 */
public class MapLookup implements Lookup {
    private final HeaderMap definitions;

    public MapLookup(final HeaderMap definitions) {
        this.definitions = definitions;
    }

    @Override
    public Collection<String> lookup(final String name) {
        final Collection<String> values = definitions.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }
}
