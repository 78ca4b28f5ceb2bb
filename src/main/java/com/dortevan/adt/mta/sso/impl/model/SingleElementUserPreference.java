/*
 * Maps a user id and a single Preference to and from JSON with Gson, with a builder. copy keeps a
 * null preference as null and otherwise makes a deep copy through PreferenceBuilder. build hands
 * the preference over by reference.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.impl.model.Preference.PreferenceBuilder;
import com.dortevan.adt.mta.sso.impl.util.Builder;

public class SingleElementUserPreference {

    @SerializedName("userId")
    private String userId;

    @SerializedName("preference")
    private Preference preference;

    public String getUserId() {
        return userId;
    }

    public Preference getPreference() {
        return preference;
    }

    public static final class SingleElementUserPreferenceBuilder implements Builder<SingleElementUserPreference> {

        private String id;

        private Preference preference;

        public SingleElementUserPreferenceBuilder id(final String id) {
            this.id = id;
            return this;
        }

        public SingleElementUserPreferenceBuilder preference(final Preference preference) {
            this.preference = preference;
            return this;
        }

        @Override
        /**
         * @see {@link Builder#copy(Object)}
         */
        public Builder<SingleElementUserPreference> copy(final SingleElementUserPreference object) {
            this.id = object.userId;
            // For example, a source holding a Preference with name n and value v gives a new
            // Preference with the same two strings, not the same object.
            this.preference = null == object.preference ? null : new PreferenceBuilder().copy(object.preference).build();
            return this;
        }

        @Override
        /**
         * @see {@link Builder#build()}
         */
        public SingleElementUserPreference build() {

            final SingleElementUserPreference userPreference = new SingleElementUserPreference();
            // Passed by reference, so the built object shares the Preference given to the builder.
            userPreference.preference = this.preference;
            userPreference.userId = this.id;

            return userPreference;
        }
    }

}
