/*
 * Binds the api to FsmFactory.START_EVENT rather than to a StateEvent constant, and carries no
 * extra data.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.mirodex.impl.FsmFactory;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;

public class DefaultEvent extends BaseEvent {

    public DefaultEvent(AccessProtocolImpl api) {
        super(api, FsmFactory.START_EVENT);
    }
}
