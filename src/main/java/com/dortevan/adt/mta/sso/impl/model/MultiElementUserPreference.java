/*
 * Maps a user id and an array of preferences to and from JSON with Gson. The builder adds
 * preferences to a list. copy clears that list and fills it with deep copies made by
 * PreferenceBuilder. build always sets an array, empty when nothing was added, and sets it
 * together with the builder's id.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.impl.model.Preference.PreferenceBuilder;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.List;

public class MultiElementUserPreference {

    @SerializedName("userId")
    private String userId;

    @SerializedName("preference")
    private Preference[] preference;

    public String getUserId() {
        return userId;
    }

    public Preference[] getPreference() {
        return preference;
    }

    public static final class MultiElementUserPreferenceBuilder implements Builder<MultiElementUserPreference> {

        /**
         * Becomes the userId field of the built object.
         */
        private String id;

        private List<Preference> preference = new ArrayList<>();

        public MultiElementUserPreferenceBuilder id(final String id) {
            this.id = id;
            return this;
        }

        public MultiElementUserPreferenceBuilder preference(final Preference preference) {
            this.preference.add(preference);
            return this;
        }

        @Override
        /**
         * @see {@link Builder#copy(Object)}
         */
        public Builder<MultiElementUserPreference> copy(final MultiElementUserPreference object) {
            this.id = object.userId;
            // The list is cleared first, so copy replaces any preferences added earlier instead of
            // appending to them.
            this.preference.clear();
            for (final Preference s : object.preference) {
                this.preference.add(new PreferenceBuilder().copy(s).build());
            }
            return this;
        }

        @Override
        /**
         * @see {@link Builder#build()}
         */
        public MultiElementUserPreference build() {
            final MultiElementUserPreference userPreference = new MultiElementUserPreference();
            // Always produces an array, so the built object never has a null preference array.
            userPreference.preference = this.preference.toArray(new Preference[this.preference.size()]);
            userPreference.userId = this.id;
            return userPreference;
        }
    }

}
