/*
 * The two values a refresh action's type can take: on demand or on expiry.
 */
package com.dortevan.adt.mta.sso.impl.model;

public enum RefreshActionType {
    ON_DEMAND, ON_EXPIRY;
}
