/*
 * Holds a token read through Gson field names: an id, an array of token values, a time to live in
 * milliseconds and an optional refresh action. A local construction timestamp starts the expiry
 * clock. hasExpired compares that timestamp plus the time to live with the current clock, and
 * resetTimeToLive restarts it. TokenBuilder builds new instances or deep-copies existing ones.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.IToken;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Token implements IToken {

    @SerializedName("id")
    private String id = null;
    @SerializedName("tokenValue")
    private TokenValue[] tokenValue = null;
    @SerializedName("timeToLive")
    private long timeToLive;
    @SerializedName("refreshAction")
    private RefreshAction refreshAction = null;

    /**
     * Set to the current time whenever a Token is constructed. It marks the start of the expiry
     * window and has no serialized name.
     */
    @Expose(deserialize = false, serialize = false)
    private Date constructionTime = new Date(System.currentTimeMillis());

    public String getId() {
        return id;
    }

    @Override
    public TokenValue[] getValues() {
        return tokenValue;
    }

    /**
     * get time to live
     *
     * @return time to live
     */
    public long getTimeToLive() {
        return timeToLive;
    }

    public RefreshAction getRefreshAction() {
        return refreshAction;
    }

    /**
     * @return true if expired
     */
    public boolean hasExpired() {
        // A token expires only once the window has strictly passed. If it was built at 1000 ms
        // with timeToLive 500, then at 1500 the result is 0 and it is still valid; at 1600 the
        // result is -100 and it has expired.
        return ((this.constructionTime.getTime() + timeToLive) - System.currentTimeMillis()) < 0;
    }

    /**
     * time to live parameter shall be the same, but time moves on
     */
    public void resetTimeToLive() {
        this.constructionTime = new Date(System.currentTimeMillis());
    }

    public Date getConstructionTime() {
        // Returns a copy so that callers cannot shift the expiry window by changing the Date.
        return new Date(constructionTime.getTime());
    }

    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    /**
     * values starts as an empty list, so a token built without value() calls gets an empty array,
     * not null.
     */
    public static final class TokenBuilder implements Builder<Token> {

        private String id;
        private List<TokenValue> values = new ArrayList<>();
        private long ttl;
        private Date constructionTime;
        private RefreshAction action;

        public TokenBuilder() {
        }

        public TokenBuilder action(RefreshAction action) {
            this.action = action;
            return this;
        }

        public TokenBuilder id(String id) {
            this.id = id;
            return this;
        }

        public TokenBuilder value(TokenValue value) {
            this.values.add(value);
            return this;
        }

        public TokenBuilder nullValue() {
            this.values = null;
            return this;
        }

        public TokenBuilder ttl(long ttl) {
            this.ttl = ttl;
            return this;
        }

        /**
         * The copy keeps the original's construction time, so it expires at the same moment. Each
         * value and the refresh action are rebuilt through their own builders, but the Date itself
         * is shared.
         */
        public TokenBuilder copy(Token token) {
            this.id = token.id;
            this.values.clear();
            for (TokenValue value : Builder.toIterable(token.tokenValue)) {
                this.values.add(new TokenValue.TokenValueBuilder()
                        .copy(value)
                        .build());
            }
            this.ttl = token.timeToLive;
            this.constructionTime = token.constructionTime;
            this.action = (token.refreshAction == null) ? null : new RefreshAction.RefreshActionBuilder()
                    .copy(token.refreshAction)
                    .build();
            return this;
        }

        @Override
        public Token build() {
            final Token token = new Token();
            token.id = this.id;
            if (null != values) {
                token.tokenValue = values.toArray(new TokenValue[values.size()]);
            } else {
                token.tokenValue = null;
            }
            token.timeToLive = this.ttl;
            // A builder that never copied a token leaves this null, so the new Token keeps the
            // time stamped by its field initializer.
            if (this.constructionTime != null) {
                token.constructionTime = this.constructionTime;
            }// else do not override the constructor behaviour
            token.refreshAction = action;
            return token;
        }
    }
}
