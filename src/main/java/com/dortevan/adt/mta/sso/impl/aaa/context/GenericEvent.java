/*
 * Holds only the AaaService context and is tagged with the framework's START_EVENT rather than a
 * type from the SSO event list.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.mirodex.impl.FsmFactory;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;

public class GenericEvent extends SsoEvent {

    public GenericEvent(final AaaService context) {
        super(context, FsmFactory.START_EVENT);
    }
}
