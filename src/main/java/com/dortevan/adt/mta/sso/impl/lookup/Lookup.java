package com.dortevan.adt.mta.sso.impl.lookup;

import java.util.Collection;

/**
 * Looks up the values defined for a name.
 */
public interface Lookup {

    Collection<String> lookup(String name);
}
