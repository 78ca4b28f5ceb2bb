package com.dortevan.adt.mta.sso.impl.login;

import com.dortevan.adt.mta.sso.ServiceDetails;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Holds the state of the SSO session: the configuration, the service profile, the per-service login profiles and
 * their HTTP contexts, and the merged login profile.
 */
public class ProfileStore {
    /**
     * These four references are volatile for reads across threads. The four maps are plain
     * LinkedHashMaps with no locking, kept in insertion order, so each one must be used from one
     * thread at a time.
     */
    private volatile ServiceDetails serviceDetails;
    private volatile Serializable payload;
    private volatile LoginProfile serviceProfile;
    private volatile LoginProfile profile;

    /* Service name -> its login profile; a null value means the service's request is still pending */
    private final Map<String, LoginProfile> pendingServices = new LinkedHashMap<>();

    /* Top-level service name -> the HTTP context (cookie jar) used for that service family */
    private final Map<String, HttpService> httpContexts = new LinkedHashMap<>();

    /* Token id -> its refresh in flight, shared by the getTokenFor requests that wait for it */
    private final Map<String, TokenValueHolder> refreshSessions = new LinkedHashMap<>();

    /* Top-level service name -> the service types its updateProfileFor requests asked for, oldest first */
    private final Map<String, Queue<ServiceType>> pendingUpdates = new LinkedHashMap<>();

    public ServiceDetails getServiceDetails() {
        return serviceDetails;
    }

    public void setServiceDetails(final ServiceDetails serviceDetails) {
        this.serviceDetails = serviceDetails;
    }

    public Serializable getPayload() {
        return payload;
    }

    public void setPayload(final Serializable payload) {
        this.payload = payload;
    }

    public LoginProfile getServiceProfile() {
        return serviceProfile;
    }

    public void setServiceProfile(final LoginProfile serviceProfile) {
        this.serviceProfile = serviceProfile;
    }

    /** The merged login profile. */
    public LoginProfile getProfile() {
        return profile;
    }

    public void setProfile(final LoginProfile profile) {
        this.profile = profile;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller change the store.
     */
    public Map<String, LoginProfile> getPendingServices() {
        return pendingServices;
    }

    public Map<String, HttpService> getHttpContexts() {
        return httpContexts;
    }

    public Map<String, TokenValueHolder> getRefreshSessions() {
        return refreshSessions;
    }

    public void addPendingUpdate(final String service, final ServiceType serviceType) {
        // A queue is created for each top-level service on first use. Duplicates are kept, so two
        // requests for the same type are each answered once.
        pendingUpdates.computeIfAbsent(service, s -> new ArrayDeque<>()).add(serviceType);
    }

    /** The oldest service type still waiting for the update of the named top-level service, else null. */
    public ServiceType takePendingUpdate(final String service) {
        final Queue<ServiceType> requested = pendingUpdates.get(service);
        // An empty queue also gives null. Emptied queues stay in the map until clear.
        return requested != null ? requested.poll() : null;
    }

    /**
     * Forgets the session: the profiles, the pending services and updates, the HTTP contexts and the refresh
     * sessions; the configuration stays.
     */
    public void clear() {
        // serviceDetails and payload are kept. The listeners waiting in dropped refresh sessions
        // are not notified here.
        this.serviceProfile = null;
        this.profile = null;
        this.pendingServices.clear();
        this.httpContexts.clear();
        this.refreshSessions.clear();
        this.pendingUpdates.clear();
    }
}
