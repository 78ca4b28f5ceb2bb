/*
 * Holds an access URI and an integer affinity, filled by Gson from the JSON keys "value" and
 * "affinity" or assembled through the nested builder. The builder keeps its own copies of both
 * values and writes them into a fresh instance on each build, so later setter calls do not change
 * objects already built.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.IAccessURI;
import com.dortevan.adt.mta.sso.impl.util.Builder;

public class AccessURI implements IAccessURI
{
    @SerializedName("affinity")
    private int affinity;

    @SerializedName("value")
    private String value;

    @Override
    public int getAffinity()
    {
        return this.affinity;
    }

    @Override
    public String getURI()
    {
        return this.value;
    }

    public static final class AccessURIBuilder implements Builder<AccessURI>
    {
        private int affinity;
        private String uri;

        public AccessURIBuilder affinity(final int anAffinity)
        {
            this.affinity = anAffinity;
            return this;
        }

        public AccessURIBuilder uri(final String aUri)
        {
            this.uri = aUri;
            return this;
        }

        /**
         * Reads the source's fields directly, so a null argument throws NullPointerException. It
         * returns the Builder interface type, so chaining affinity or uri after it needs a cast.
         */
        public Builder<AccessURI> copy(AccessURI anAccessURI)
        {
            this.affinity = anAccessURI.affinity;
            this.uri = anAccessURI.value;
            return this;
        }

        @Override
        public AccessURI build()
        {
            final AccessURI aURI = new AccessURI();
            aURI.affinity = this.affinity;
            aURI.value = this.uri;
            return aURI;
        }
    }
}
