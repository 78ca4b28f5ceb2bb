package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginRetryEvent;
import com.dortevan.adt.mta.sso.impl.aaa.context.SsoEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Schedules a LoginRetryEvent (the next landing page) after a short delay; second action of the
 * LOGIN_RESPONSE_FAILED and LOGIN_ERROR self-transitions of WAITING_LOGIN_RESPONSE and AUTHENTICATING.
 */
public class LoginErrorAction extends SimpleAction<SsoEvent> {

    private static final long RETRY_DELAY_MILLIS = 1000;

    public LoginErrorAction() {
        super("LoginErrorAction", SsoEvent.class);
    }

    @Override
    public void perform(final SsoEvent event) throws FsmException {
        final AaaService ctx = event.getContext();
        logger.debug("LoginErrorAction: {}, retry in {} ms", event, RETRY_DELAY_MILLIS);
        ctx.schedule(new LoginRetryEvent(ctx), RETRY_DELAY_MILLIS, AaaService.LOGIN_TASKS);
    }
}
