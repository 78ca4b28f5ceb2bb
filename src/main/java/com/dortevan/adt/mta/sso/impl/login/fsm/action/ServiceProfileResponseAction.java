package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.BaseEvent;
import com.dortevan.adt.mta.sso.impl.login.LoginProfileMerger;
import com.dortevan.adt.mta.sso.impl.login.ProfileStore;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;

import java.util.Map;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Merges the per-service login profiles into the session's login profile; the service profile is used only when
 * no service has one, so that its bare services never shadow the rich ones. Registered with addActions on the
 * three SERVICE_DISCOVERY__READY__* transitions, READY__READY__UPDATE_PROFILE and READY__READY__SERVICE_TOKEN_RESPONSE.
 */
public class ServiceProfileResponseAction extends SimpleAction<BaseEvent> {

    public ServiceProfileResponseAction() {
        super("ServiceProfileResponseAction", BaseEvent.class);
    }

    @Override
    public void perform(final BaseEvent event) throws FsmException {
        final ProfileStore profileStore = event.getApi().getProfileStore();
        final LoginProfileMerger.LoginProfileMergerBuilder merger = LoginProfileMerger.builder();
        int merged = 0;
        for (final Map.Entry<String, LoginProfile> entry : profileStore.getPendingServices().entrySet()) {
            if (entry.getValue() != null) {
                merger.addProfile(entry.getKey(), entry.getValue());
                merged++;
            }
        }
        if (merged == 0) {
            merger.addProfile("", profileStore.getServiceProfile());
        }
        logger.debug("ServiceProfileResponseAction: merged={}", merged);
        profileStore.setProfile(merger.build().merge());
    }
}
