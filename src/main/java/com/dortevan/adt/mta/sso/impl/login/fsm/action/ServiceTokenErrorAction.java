package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.BaseEvent;
import com.dortevan.adt.mta.sso.impl.login.ProfileStore;
import com.dortevan.adt.mta.sso.impl.login.TokenValueHolder;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Fails every getTokenFor request still waiting for a token refresh and forgets the refresh sessions, so that
 * no caller sits out its timeout once the session is gone. Registered with addActions on the
 * SERVICE_DISCOVERY__FAILED__*_ERROR transitions and on every AUTHENTICATION_LOST, LOGOUT_PASS and LOGOUT_FAIL
 * transition from READY and FAILED.
 */
public class ServiceTokenErrorAction extends SimpleAction<BaseEvent> {

    public ServiceTokenErrorAction() {
        super("ServiceTokenErrorAction", BaseEvent.class);
    }

    @Override
    public void perform(final BaseEvent event) throws FsmException {
        final ProfileStore profileStore = event.getApi().getProfileStore();
        for (final TokenValueHolder session : profileStore.getRefreshSessions().values()) {
            logger.debug("ServiceTokenErrorAction: abandon {}", session);
            session.notifyListeners(event.getApi().getServiceTokens(), (l, tag) -> l.onError(tag, "Session ended"));
        }
        profileStore.getRefreshSessions().clear();
    }
}
