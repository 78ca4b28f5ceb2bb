/*
 * Holds true for a login response event only when its page load state is SUCCEEDED; RUNNING,
 * SCHEDULED, FAILED and every other state give false. The state and the outcome are logged.
 */
package com.dortevan.adt.mta.sso.impl.aaa.guard;

import com.mirodex.SimpleGuard;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;

import javafx.concurrent.Worker;

public class PageLoadedGuard
    extends SimpleGuard<LoginResponseEvent>
{
    public PageLoadedGuard()
    {
        super("PageLoadedGuard", LoginResponseEvent.class);
    }

    @Override
    public boolean test(LoginResponseEvent event)
    {
        Worker.State loadState = event.getState();
        boolean result = loadState == Worker.State.SUCCEEDED;
        AaaService.logger.debug("PageLoadedGuard: state={}, result={}", loadState, result);
        return result;
    }
}
