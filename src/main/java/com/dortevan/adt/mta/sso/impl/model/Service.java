/*
 * Maps a service to and from JSON with Gson: its ServiceType, user info, desk info, access URIs
 * and failover mode. The builder's copy makes deep copies of user info, desk info and each URI
 * through their own builders, while type and mode are copied by reference. build always sets a URI
 * array, which is empty when none was added. User and desk info stay null if they were never set.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.IService;
import com.dortevan.adt.mta.sso.ServiceFailoverMode;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.model.AccessURI.AccessURIBuilder;
import com.dortevan.adt.mta.sso.impl.model.DeskInfo.DeskInfoBuilder;
import com.dortevan.adt.mta.sso.impl.model.UserInfo.UserInfoBuilder;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.List;

/**
 * note: implements {@link IService}
 */
public class Service implements IService {

    /**
     * The JSON key "id" holds the ServiceType that getServiceType returns.
     */
    @SerializedName("id")
    private ServiceType id;

    @SerializedName("userInfo")
    private UserInfo userInfo;

    @SerializedName("deskInfo")
    private DeskInfo deskInfo;

    @SerializedName("accessURI")
    private AccessURI[] accessURI;

    /**
     * A public field whose JSON key is "failover".
     */
    @SerializedName("failover")
    public ServiceFailoverMode mode;

    @Override
    public ServiceType getServiceType() {
        return id;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public DeskInfo getDeskInfo() {
        return deskInfo;
    }

    @Override
    public AccessURI[] getAccessURI() {
        return accessURI;
    }

    @Override
    public ServiceFailoverMode getMode() {
        return mode;
    }

    public static final class ServiceBuilder implements Builder<Service> {
        private ServiceType type;
        private ServiceFailoverMode mode;
        private UserInfo user;
        private DeskInfo desk;
        /**
         * The list is final, so copy clears it instead of replacing it.
         */
        private final List<AccessURI> accessURI = new ArrayList<>();

        public ServiceBuilder type(final ServiceType type) {
            this.type = type;
            return this;
        }

        public ServiceBuilder user(final UserInfo user) {
            this.user = user;
            return this;
        }

        public ServiceBuilder mode(final ServiceFailoverMode mode) {
            this.mode = mode;
            return this;
        }

        public ServiceBuilder desk(final DeskInfo desk) {
            this.desk = desk;
            return this;
        }

        public ServiceBuilder uri(final AccessURI uri) {
            this.accessURI.add(uri);
            return this;
        }

        @Override
        /**
         * @see {@link Builder#copy(Object)}
         */
        public ServiceBuilder copy(final Service object) {
            this.type = object.id;
            this.mode = object.mode;
            // A null source keeps null; otherwise a fresh copy is built so the new service does
            // not share the UserInfo.
            this.user =
                null == object.userInfo
                    ? null
                    : new UserInfoBuilder().copy(object.userInfo).build();
            this.desk =
                null == object.deskInfo
                    ? null
                    : new DeskInfoBuilder().copy(object.deskInfo).build();
            // The list is cleared first, so URIs added earlier with uri() are dropped in favor of
            // the source's.
            this.accessURI.clear();
            for (final AccessURI uri : object.accessURI) {
                this.accessURI.add(new AccessURIBuilder().copy(uri).build());
            }
            return this;
        }

        @Override
        /**
         * @see {@link Builder#build()}
         */
        public Service build() {
            final Service s = new Service();
            s.id = this.type;
            // User and desk info are passed by reference; only copy makes separate copies of them.
            s.userInfo = this.user;
            s.deskInfo = this.desk;
            // Always an array, so getAccessURI on a built service never returns null.
            s.accessURI = accessURI.toArray(new AccessURI[accessURI.size()]);
            s.mode = this.mode;
            return s;
        }
    }

}
