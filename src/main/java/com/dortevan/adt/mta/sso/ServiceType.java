/*
 * Identifies a service by an id and a type string, and keeps a static registry from id to the
 * first instance built with that id. The type of one entry can name another entry's id, which
 * getParent resolves through the same registry. create returns the registered instance when the id
 * is known, else constructs and registers a new one. The public constructor always builds a new
 * object but registers it only when its id is still free.
 */
package com.dortevan.adt.mta.sso;

import java.util.HashMap;
import java.util.Map;

public final class ServiceType {

	public static final String DEALING = "Dealing";

	public static final String IDENTITY = "Identity";

	public static final String PREFERENCES = "Preferences";

	public static final String LOGOUT = "Logout";

	public static final String RELATIONSHIP_TRADER = "Relationship_Trader";

	public static final String ACTIVE_TRADER = "Active_Trader";

	public static final String EIKON_MESSENGER = "Eikon_Messenger";

	public static final String DIRECTORY = "Directory";

	public static final String PROFILE = "Profile";

	public static final String CREDIT_ADMIN = "FXT_Credit_Admin";

	public static final String CPURL_RESOLVER = "Cpurl_Resolver";

	public static final String FXALL_LANDING_PAGE = "FXall_Landing_Page";

	public static final String AAA_LAUNCHER = "AAA_Launcher";

	public static final String AAA_STATUS = "AAA_Status";
	
	private final String id;

	private final String type;

	private static final Map<String, ServiceType> ALL_SERVICE_TYPES = new HashMap<>();

	public ServiceType(String serviceId, String serviceType) {
        this.id = serviceId;
        this.type = serviceType;
        // First registration wins: a second instance with the same id stays unregistered, so
        // lookup keeps returning the first.
        if (ALL_SERVICE_TYPES.get(serviceId) == null) {
                ALL_SERVICE_TYPES.put(serviceId, this);
        }
	}

	public static ServiceType create(String serviceId, String serviceType) {
        if (ALL_SERVICE_TYPES.containsKey(serviceId)) {
                return ALL_SERVICE_TYPES.get(serviceId);
        }
        return new ServiceType(serviceId, serviceType);
	}
	
	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ServiceType) {
			return (idEquals((ServiceType) o) && typeEquals((ServiceType) o));
		}
		return false;
	}

	private boolean idEquals(ServiceType o) {
		if (id == o.id) {
			return true;
		}
		if (id == null || o.id == null) {
			return false;
		}
		return id.equals(o.id);
	}

	private boolean typeEquals(ServiceType o) {
		if (type == o.type) {
			return true;
		}
		if (type == null || o.type == null) {
			return false;
		}
		return type.equals(o.type);
	}

	@Override
	public int hashCode() {
		// Hashes id and type joined, with a null type treated as empty; for example, id "A" with
		// type "B" hashes the string "AB". Equal objects have equal id and type, so their hashes
		// agree.
		return (id + ((null != type) ? type : "")).hashCode();
	}

	@Override
	public String toString() {
		return "ServiceType id [" + id + "] type [" + type + "] " + super.toString();
	}
	
	public ServiceType getParent() {
		if (null == type) {
			return null;
		}
		// Null when the type names no registered id.
		return ALL_SERVICE_TYPES.get(type);
	}

	public static ServiceType lookup(String identifier) {
		return ALL_SERVICE_TYPES.get(identifier);
	}

	@Deprecated
	public static void tearDown() {
		// Empties the registry for every caller; instances created earlier then get null from
		// getParent.
		ALL_SERVICE_TYPES.clear();
	}

}
