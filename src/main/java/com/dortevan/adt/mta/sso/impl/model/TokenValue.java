/*
 * Pairs a token string with an id and the location it belongs in. TokenValueBuilder creates
 * instances, and its copy method deep-copies an existing one.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.dortevan.adt.mta.sso.ITokenValue;
import com.dortevan.adt.mta.sso.impl.util.Builder;

public class TokenValue implements ITokenValue {

    private String value;
    private TokenLocation location;
    /**
     * This field is public, so callers can change it on a built value without the builder.
     */
    public String id = null;

    @Override
    public TokenLocation getTokenLocation() {
        return location;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getId() {
        return id;
    }

    public static final class TokenValueBuilder implements Builder<TokenValue> {

        private String value;
        private String id;
        private TokenLocation location;

        public TokenValueBuilder() {
        }

        public TokenValueBuilder value(String value) {
            this.value = value;
            return this;
        }

        public TokenValueBuilder id(String id) {
            this.id = id;
            return this;
        }

        public TokenValueBuilder location(TokenLocation location) {
            this.location = location;
            return this;
        }

        @Override
        public TokenValueBuilder copy(TokenValue object) {
            this.value = object.value;
            this.id = object.id;
            // The location is rebuilt rather than shared, so setter changes on the copy's location
            // leave the source's location untouched. A null location stays null.
            this.location = (object.location == null) ? null : new TokenLocation.TokenLocationBuilder()
                    .copy(object.location)
                    .build();

            return this;
        }

        @Override
        public TokenValue build() {
            final TokenValue tokenValue = new TokenValue();
            tokenValue.value = this.value;
            // Here the location reference is stored as given, so it is shared with whoever passed
            // it to location(), unlike on the copy path.
            tokenValue.location = this.location;
            tokenValue.id = this.id;
            return tokenValue;
        }
    }
}
