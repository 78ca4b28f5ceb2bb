/*
 * Turns a service token response into one profile-update callback for all listeners. The service
 * type it reports comes from the profile store's queue of pending updates, or else from the
 * event's service name. Whether the event carried a profile decides between pass and fail.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.pta;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenResponseEvent;
import com.dortevan.adt.mta.sso.impl.login.ProfileStore;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;

/**
 * Answers updateProfileFor: updateProfilePass with the merged login profile, or updateProfileFail when the service
 * sent no profile, for the oldest service type queued by ProfileUpdateAction. Registered with addPtas on
 * READY__READY__SERVICE_TOKEN_RESPONSE and READY__READY__SERVICE_TOKEN_RESPONSE__NULL_PROFILE.
 */
public class ServiceTokenResponseCallback extends CallbackAction<IAccessProtocolListener, ServiceTokenResponseEvent> {

    public ServiceTokenResponseCallback() {
        super("ServiceTokenResponseCallback", ServiceTokenResponseEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final ServiceTokenResponseEvent event) throws FsmException {
        final ProfileStore profileStore = event.getApi().getProfileStore();
        final String service = event.getServiceName();
        // The pending update is taken before the profile check, so a response without a profile
        // still uses up the oldest queued request for this service.
        final ServiceType requested = profileStore.takePendingUpdate(service);
        final ServiceType serviceType = requested != null ? requested : ServiceType.lookup(service);
        if (event.getProfile() == null) {
            broadcaster.notifyAll((l) -> l.updateProfileFail(serviceType, "No profile for service: " + service));
        }
        else {
            // The listeners get the store's merged profile, not the event's own one, which serves
            // only for the null test.
            final LoginProfile profile = profileStore.getProfile();
            broadcaster.notifyAll((l) -> l.updateProfilePass(serviceType, profile));
        }
    }
}
