/*
 * Describes where a token value is placed, using a location type, a name and a from string. The
 * constructor is private, so instances come only from TokenLocationBuilder, but the setters still
 * allow changes afterwards.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.dortevan.adt.mta.sso.ITokenLocation;
import com.dortevan.adt.mta.sso.TokenLocationType;
import com.dortevan.adt.mta.sso.impl.util.Builder;

public class TokenLocation implements ITokenLocation {

    private TokenLocationType type;
    private String name;
    private String from;

    private TokenLocation(TokenLocationType type, String name, String from) {
        this.type = type;
        this.name = name;
        this.from = from;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public TokenLocationType getType() {
        return type;
    }

    public void setType(TokenLocationType type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public static class TokenLocationBuilder implements Builder<TokenLocation> {

        private TokenLocationType type;
        private String name;
        private String from;

        public TokenLocationBuilder type(TokenLocationType type) {
            this.type = type;
            return this;
        }

        public TokenLocationBuilder name(String name) {
            this.name = name;
            return this;
        }

        public TokenLocationBuilder from(String from) {
            this.from = from;
            return this;
        }

        @Override
        public Builder<TokenLocation> copy(TokenLocation object) {
            type = object.type;
            name = object.name;
            from = object.from;

            return this;
        }

        @Override
        public TokenLocation build() {
            // Each call makes a new instance from the current builder state, so one builder can
            // produce several independent locations.
            return new TokenLocation(type, name, from);
        }
    }
}
