package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.SsoEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Back to UNAUTHENTICATED: forgets the landing pages and cancels the login timers and the status poll; last action
 * of the cancel, logout and authentication-lost transitions to UNAUTHENTICATED.
 */
public class LoginCancelAction extends SimpleAction<SsoEvent> {

    public LoginCancelAction() {
        super("LoginCancelAction", SsoEvent.class);
    }

    @Override
    public void perform(final SsoEvent event) throws FsmException {
        final AaaService ctx = event.getContext();
        logger.debug("LoginCancelAction: {}", event);
        ctx.getScheduler().cancelGroup(AaaService.LOGIN_TASKS);
        ctx.getSettings().setLandingPages(null);
        ctx.getSettings().getLandingPage().setValue(null);
        ctx.stopStatusCheck();
    }
}
