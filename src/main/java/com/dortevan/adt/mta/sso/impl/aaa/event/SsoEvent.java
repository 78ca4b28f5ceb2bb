/*
 * Enumerates single sign-on event kinds as constants implementing EventType, each reporting its
 * own declared name.
 */
package com.dortevan.adt.mta.sso.impl.aaa.event;

import com.mirodex.EventType;

public enum SsoEvent implements EventType
{
    EVENT_INITIALISE,
    EVENT_LOGIN,
    EVENT_LOGIN_RESPONSE,
    EVENT_LOGIN_ERROR,
    EVENT_LOGIN_RETRY,
    EVENT_LOGIN_CANCEL,
    EVENT_LOGIN_CANCELLED,
    EVENT_LOGOUT,
    EVENT_LOGOUT_PASS,
    EVENT_LOGOUT_FAIL,
    EVENT_BROWSE_REQUEST,
    EVENT_INITIALISE_STATUS_CHECK,
    EVENT_STATUS_CHECK_REQUEST,
    EVENT_STATUS_CHECK_RESPONSE;

    @Override
    public String getName()
    {
        // Yields the exact identifier, e.g. EVENT_LOGIN gives "EVENT_LOGIN", so renaming a
        // constant changes its reported name.
        return name();
    }
}
