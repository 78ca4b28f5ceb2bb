/*
 * Resolves a service name to its collection of URLs for a given resolver context, and reset
 * discards whatever state was cached for earlier lookups.
 */
package com.dortevan.adt.mta.sso.impl.network;

import com.dortevan.adt.mta.sso.impl.context.CpurlResolverService;

import java.io.IOException;
import java.util.Collection;

public interface ServiceLookup {

    Collection<String> lookup(String service, CpurlResolverService cpurlResolverService) throws IOException;

    void reset();
}
