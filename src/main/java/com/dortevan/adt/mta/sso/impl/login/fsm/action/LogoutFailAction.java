package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.BaseEvent;
import com.dortevan.adt.mta.sso.impl.http2.HttpService;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Session teardown, part 1: clears the cookies of the service registry and of every per-service HTTP context.
 * Registered with addActions on the AUTHENTICATION_LOST, LOGOUT_PASS and LOGOUT_FAIL transitions to NOT_READY.
 */
public class LogoutFailAction extends SimpleAction<BaseEvent> {

    public LogoutFailAction() {
        super("LogoutFailAction", BaseEvent.class);
    }

    @Override
    public void perform(final BaseEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        logger.debug("LogoutFailAction: {}", event);
        api.getServiceRegistry().clearCookies();
        for (final HttpService httpService : api.getProfileStore().getHttpContexts().values()) {
            httpService.clearCookies();
        }
    }
}
