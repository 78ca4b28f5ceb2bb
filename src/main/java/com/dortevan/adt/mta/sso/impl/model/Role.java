/*
 * Maps a role's id and value to and from JSON with Gson and exposes them through IRole. The value
 * travels under the JSON key "roleValue". A builder sets or copies both strings.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.IRole;
import com.dortevan.adt.mta.sso.impl.util.Builder;

public class Role implements IRole {

    @SerializedName("id")
    private String id;

    /**
     * getValue returns this field, and the builder's value method sets it.
     */
    @SerializedName("roleValue")
    private String roleValue;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getValue() {
        return roleValue;
    }

    public static final class RoleBuilder implements Builder<Role> {
        private String id;
        private String value;

        public RoleBuilder id(final String id) {
            this.id = id;
            return this;
        }

        /**
         * Whatever string is passed here becomes the role's value.
         */
        public RoleBuilder value(final String titleAndRole) {
            this.value = titleAndRole;
            return this;
        }

        @Override
        /**
         * @see {@link Builder#copy(Object)}
         */
        public RoleBuilder copy(final Role object) {
            this.id = object.id;
            this.value = object.roleValue;
            return this;
        }

        @Override
        /**
         * @see {@link Builder#build()}
         */
        public Role build() {
            final Role role = new Role();
            role.id = this.id;
            role.roleValue = this.value;
            return role;
        }
    }

}
