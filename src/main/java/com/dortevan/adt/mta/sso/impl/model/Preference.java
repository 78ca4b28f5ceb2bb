/*
 * Maps a name/value string pair to and from JSON with Gson, with a builder that sets or copies
 * both strings. Each build returns a new instance, so one builder can be reused.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.impl.util.Builder;

public class Preference {

    /**
     * These fields are package-private, so other classes in this package can read them directly.
     */
    @SerializedName("name")
    String name;

    @SerializedName("value")
    String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public static final class PreferenceBuilder implements Builder<Preference> {
        private String name;
        private String value;

        public PreferenceBuilder name(final String name) {
            this.name = name;
            return this;
        }

        public PreferenceBuilder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        /**
         * @see {@link Builder#copy(Object)}
         */
        public Builder<Preference> copy(final Preference object) {
            // Copying the references is enough because strings are immutable.
            this.name = object.name;
            this.value = object.value;
            return this;
        }

        @Override
        /**
         * @see {@link Builder#build()}
         */
        public Preference build() {
            final Preference preference = new Preference();
            preference.name = this.name;
            preference.value = this.value;

            return preference;
        }
    }
}
