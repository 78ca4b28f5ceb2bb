/*
 * Holds true for a status check response event when its session state is VALID, and logs the
 * described status alongside the outcome.
 */
package com.dortevan.adt.mta.sso.impl.aaa.guard;

import com.mirodex.SimpleGuard;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.aaa.context.StatusCheckResponseEvent;
import com.dortevan.adt.mta.sso.impl.xml.SessionState;
import com.dortevan.adt.mta.sso.impl.util.Describer;

public class StatusAuthenticatedGuard
    extends SimpleGuard<StatusCheckResponseEvent>
{
    public StatusAuthenticatedGuard()
    {
        super("StatusAuthenticatedGuard", StatusCheckResponseEvent.class);
    }

    @Override
    public boolean test(StatusCheckResponseEvent event)
    {
        SessionState statusResponse = event.getStatus();
        // A missing status counts as not authenticated rather than throwing, because && skips
        // getState when the null check fails.
        boolean result = (statusResponse != null) && (statusResponse.getState() == SessionState.State.VALID);
        AaaService.logger.debug("StatusAuthenticatedGuard: statusResponse={}, result={}",
            Describer.describeStatus(statusResponse), result);
        return result;
    }
}
