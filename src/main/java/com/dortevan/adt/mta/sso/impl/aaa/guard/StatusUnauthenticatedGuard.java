/*
 * Holds true for a status check response event when its session state is INVALID, and logs the
 * described status alongside the outcome.
 */
package com.dortevan.adt.mta.sso.impl.aaa.guard;

import com.mirodex.SimpleGuard;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.aaa.context.StatusCheckResponseEvent;
import com.dortevan.adt.mta.sso.impl.xml.SessionState;
import com.dortevan.adt.mta.sso.impl.util.Describer;

public class StatusUnauthenticatedGuard
    extends SimpleGuard<StatusCheckResponseEvent>
{
    public StatusUnauthenticatedGuard()
    {
        super("StatusUnauthenticatedGuard", StatusCheckResponseEvent.class);
    }

    @Override
    public boolean test(StatusCheckResponseEvent event)
    {
        SessionState statusResponse = event.getStatus();
        // A null status gives false here as well, so a missing status satisfies neither this guard
        // nor the VALID one, and any event matches at most one of the two.
        boolean result = (statusResponse != null) && (statusResponse.getState() == SessionState.State.INVALID);
        AaaService.logger.debug("StatusUnauthenticatedGuard: statusResponse={}, result={}",
            Describer.describeStatus(statusResponse), result);
        return result;
    }
}
