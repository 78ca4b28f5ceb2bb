/*
 * Holds a user's description, uuid, user id and roles as read by Gson under the serialized names.
 * The JSON key "userId" fills the user field and "roles" fills the role array. UserInfoBuilder
 * assembles instances or deep-copies one, rebuilding each role through RoleBuilder.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.IRole;
import com.dortevan.adt.mta.sso.IUserInfo;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.List;

public class UserInfo implements IUserInfo {
    @SerializedName("description")
    private String description;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("userId")
    private String user;
    @SerializedName("roles")
    private Role[] role;

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public IRole[] getRoles() {
        // Returns the internal array itself, so element changes reach this object. Its runtime
        // type is Role[], so storing another IRole implementation in it throws
        // ArrayStoreException.
        return role;
    }

    public static final class UserInfoBuilder implements Builder<UserInfo> {

        private String description;
        private String uuid;
        private String user;
        /**
         * This list is final and reused across build calls. role() only appends, so adding the
         * same Role twice lists it twice.
         */
        private final List<Role> role = new ArrayList<>();

        public UserInfoBuilder() {
        }

        public UserInfoBuilder description(String value) {
            this.description = value;
            return this;
        }

        public UserInfoBuilder uuid(String value) {
            this.uuid = value;
            return this;
        }

        public UserInfoBuilder user(String value) {
            this.user = value;
            return this;
        }

        public UserInfoBuilder role(Role value) {
            this.role.add(value);
            return this;
        }

        @Override
        public UserInfoBuilder copy(UserInfo object) {
            // A null source leaves the builder's current state unchanged instead of failing.
            if (object != null) {
                this.description = object.description;
                this.uuid = object.uuid;
                this.user = object.user;

                // Drops earlier role() additions, so the copied roles replace the list rather than
                // extend it.
                this.role.clear();
                for (Role role : Builder.toIterable(object.role)) {
                    this.role.add(new Role.RoleBuilder().copy(role).build());
                }
            }

            return this;
        }

        @Override
        public UserInfo build() {
            final UserInfo info = new UserInfo();
            info.description = this.description;
            info.uuid = this.uuid;
            info.user = this.user;
            // Always produces a fresh array, empty when no roles were added, so later role() calls
            // on the builder do not alter objects already built.
            info.role = this.role.toArray(new Role[this.role.size()]);
            return info;
        }
    }
}
