/*
 * Describes a refresh action: a request method, a type, a service id and a set of token values.
 * Only tokenValue has a SerializedName; Gson uses the other fields' own names as JSON keys. type
 * is final and set only through the constructor, while method can also be changed with setMethod.
 * The builder collects token values in a list, and build always sets an array.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.impl.model.TokenValue.TokenValueBuilder;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.List;

public class RefreshAction {

    private RefreshActionMethod method;

    private final RefreshActionType type;

    private String serviceId;

    @SerializedName("tokenValue")
    private TokenValue[] tokenValue;

    public RefreshAction(RefreshActionMethod method, RefreshActionType type, String serviceId) {
        this.method = method;
        this.type = type;
        this.serviceId = serviceId;
    }

    /**
     * Safe (no-defensive-copy) getter.
     * 
     * @return this {@link RefreshActionMethod}
     */
    public RefreshActionMethod getMethod() {
        return method;
    }

    public void setMethod(RefreshActionMethod method) {
        this.method = method;
    }

    public String getServiceId() {
        return serviceId;
    }

    public RefreshActionType getType() {
        return type;
    }

    public TokenValue[] getTokenValue() {
        return tokenValue;
    }

    public static final class RefreshActionBuilder implements Builder<RefreshAction> {

        private RefreshActionMethod method;
        private RefreshActionType type;
        private String serviceId;
        /**
         * The list is final, so copy clears it rather than replacing it.
         */
        private final List<TokenValue> values = new ArrayList<>();

        public RefreshActionBuilder method(final RefreshActionMethod method) {
            this.method = method;
            return this;
        }

        public RefreshActionBuilder type(final RefreshActionType type) {
            this.type = type;
            return this;
        }

        public RefreshActionBuilder service(final String service) {
            this.serviceId = service;
            return this;
        }

        public RefreshActionBuilder value(final TokenValue value) {
            this.values.add(value);
            return this;
        }

        @Override
        /**
         * @see {@link Builder#copy(Object)}
         */
        public RefreshActionBuilder copy(final RefreshAction object) {
            this.method = object.method;
            this.serviceId = object.serviceId;
            this.type = object.type;
            this.values.clear();
            // Each token value is copied through TokenValueBuilder, so the builder does not share
            // TokenValue objects with the source.
            for (final TokenValue value : object.tokenValue) {
                this.values.add(new TokenValueBuilder().copy(value).build());
            }
            return this;
        }

        @Override
        /**
         * @see {@link Builder#build()}
         */
        public RefreshAction build() {
            // The constructor takes no token values, so the array is assigned right after; it is
            // empty when no value was added.
            final RefreshAction action = new RefreshAction(method, type, serviceId);
            action.tokenValue = values.toArray(new TokenValue[values.size()]);
            return action;
        }
    }

}
