package com.dortevan.adt.mta.sso;

/**
 * Represents an individual preference
 */
public class SSOPreference {

    private final String name;
    private final String value;

    /**
     * The key is stored as the name. Null is not checked here, though setPreference documents a
     * null value as invalid.
     */
    public SSOPreference(String key, String value) {
        this.name = key;
        this.value = value;
    }

    /**
     * @return The preference key
     */
    public String getName() {
        return name;
    }

    /**
     * @return The preference value
     */
    public String getValue() {
        return value;
    }

}
