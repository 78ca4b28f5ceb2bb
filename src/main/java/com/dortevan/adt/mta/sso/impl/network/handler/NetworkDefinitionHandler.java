/*
 * Reads the XML network definition and turns its heartbeat URL into the request URI for the
 * service definition call. validate rejects a response that lacks the Response element, the
 * Heartbeat element or its url attribute. That lets convert walk the chain without null checks.
 */
package com.dortevan.adt.mta.sso.impl.network.handler;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang.Validate;

import com.dortevan.adt.mta.sso.impl.network.xml.XmlResponseSet;
import com.dortevan.adt.mta.sso.impl.request.RequestUri;

public class NetworkDefinitionHandler extends XmlResponseHandler<RequestUri, XmlResponseSet> {

    public NetworkDefinitionHandler() {
        super(XmlResponseSet.class);
    }

    @Override
    protected void validate(XmlResponseSet response) {
        Validate.notNull(response.getNetworkResponse(), "response cannot be null");
        Validate.notNull(response.getNetworkResponse().getHeartbeat(), "heartbeat cannot be null");
        Validate.notNull(response.getNetworkResponse().getHeartbeat().getUrl(),
                "url cannot be null");
    }

    @Override
    protected RequestUri convert(XmlResponseSet response) throws IOException {
       return RequestUri.builder().withUri(buildUri(response.getNetworkResponse().getHeartbeat().getUrl())).build();
    }

    private URI buildUri(String uri) throws IOException {
        try {
            return new URI(uri.replace("http", "https") + "/heartbeat_sappoll?sapversion=1");
        } catch (URISyntaxException e) {
            throw new IOException("Failed to build URI from " + uri);
        }
    }
}
