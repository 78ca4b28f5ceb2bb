/*
 * Reads the JSON service definition and turns it into a HeaderMap keyed by service name. validate
 * ensures the response, its sap holder, the heartbeat and its network number are all present.
 * convert then keeps only the WAN entries that match that network and groups their endpoint URLs
 * by service.
 */
package com.dortevan.adt.mta.sso.impl.network.handler;

import com.dortevan.adt.mta.sso.impl.network.json.SapTable;
import com.dortevan.adt.mta.sso.impl.network.json.ServiceEndpoint;
import com.dortevan.adt.mta.sso.impl.network.json.ServiceEnvelope;
import com.dortevan.adt.mta.sso.impl.network.json.WanEntry;
import com.dortevan.adt.mta.sso.impl.request.HeaderMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.lang.Validate;

public class ServiceDefinitionHandler extends JsonResponseHandler<HeaderMap, ServiceEnvelope> {

    public ServiceDefinitionHandler() {
        super(ServiceEnvelope.class);
    }

    @Override
    protected void validate(ServiceEnvelope response) {
        Validate.notNull(response.getServiceResponse(), "response cannot be null");
        Validate.notNull(response.getServiceResponse().getSap(), "sap cannot be null");
        Validate.notNull(response.getServiceResponse().getHeartbeat(), "heartbeat cannot be null");
        Validate.notNull(response.getServiceResponse().getHeartbeat().getNetwork(), "network cannot be null");
    }

    @Override
    protected HeaderMap convert(ServiceEnvelope response) {
        return HeaderMap.builder()
                .withHeaders(buildServiceMap(response.getServiceResponse().getSap(),
                        response.getServiceResponse().getHeartbeat().getNetwork())).build();
    }

    /**
     * Scans every WAN entry in table order. A service listed under several matching WANs collects
     * the URLs from all of them in one set.
     */
    private Map<String, Collection<String>> buildServiceMap(
            SapTable sap, Long network) {
        Map<String, Collection<String>> serviceMap = new HashMap<>();

        Collection<WanEntry> wans = sap.getSapTable();
        for (WanEntry wanEntry : wans) {
            if (isWanMatch(wanEntry.getWan(), network)) {
                for (ServiceEndpoint service : wanEntry.getServices()) {
                    Collection<String> values = serviceMap.get(service.getService());
                    if (values == null) {
                        // A LinkedHashSet drops duplicate URLs for a service while keeping the
                        // order in which they first appear.
                        values = new LinkedHashSet<String>();
                        serviceMap.put(service.getService(), values);
                    }

                    values.add(service.getUrl());
                }
            }
        }

        return serviceMap;
    }

    // ".net" entries always match; ".com" entries match only on network 1, all others only elsewhere
    private boolean isWanMatch(String wan, Long network) {
        // Example: on network 1, an entry ending in .com matches and one ending in .org does not;
        // on network 2 the reverse holds. The Long is unboxed for the comparison, and validate has
        // already rejected a null network.
        return wan.endsWith(".net")
                || (network == 1) == wan.endsWith(".com");
    }
}
