/*
 * Holds true for a login response event only when its page load state is FAILED; any other state,
 * including CANCELLED, gives false. The state and the outcome are logged.
 */
package com.dortevan.adt.mta.sso.impl.aaa.guard;

import com.mirodex.SimpleGuard;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;

import javafx.concurrent.Worker;

public class PageLoadFailedGuard
    extends SimpleGuard<LoginResponseEvent>
{
    public PageLoadFailedGuard()
    {
        super("PageLoadFailedGuard", LoginResponseEvent.class);
    }

    @Override
    public boolean test(LoginResponseEvent event)
    {
        Worker.State loadState = event.getState();
        boolean result = loadState == Worker.State.FAILED;
        AaaService.logger.debug("PageLoadFailedGuard: state={}, result={}", loadState, result);
        return result;
    }
}
