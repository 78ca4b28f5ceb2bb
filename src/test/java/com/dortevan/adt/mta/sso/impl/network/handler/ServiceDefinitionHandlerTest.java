package com.dortevan.adt.mta.sso.impl.network.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dortevan.adt.mta.sso.impl.request.HeaderMap;

import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.jupiter.api.Test;

class ServiceDefinitionHandlerTest {

    private static HeaderMap definitions(final int network) throws Exception {
        final BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(new StringEntity("{\"Response\":{\"sap\":{\"saptable\":["
            + "{\"wan\":\"corp.net\",\"services\":[{\"service\":\"apps\",\"url\":\"apps1.example.net\"}]},"
            + "{\"wan\":\"pub.com\",\"services\":[{\"service\":\"apps\",\"url\":\"apps2.example.com\"},"
            + "{\"service\":\"news\",\"url\":\"news.example.com\"}]},"
            + "{\"wan\":\"other.org\",\"services\":[{\"service\":\"apps\",\"url\":\"apps3.example.org\"}]}]},"
            + "\"Heartbeat\":{\"network\":" + network + "}}}"));
        return new ServiceDefinitionHandler().handleResponse(response);
    }

    @Test
    void netAlwaysMatchesComOnlyOnNetworkOneAndTheOthersElsewhere() throws Exception {
        final HeaderMap one = definitions(1);
        assertEquals(List.of("apps1.example.net", "apps2.example.com"), List.copyOf(one.get("apps")));
        assertEquals(List.of("news.example.com"), List.copyOf(one.get("news")));

        final HeaderMap two = definitions(2);
        assertEquals(List.of("apps1.example.net", "apps3.example.org"), List.copyOf(two.get("apps")));
        assertNull(two.get("news"));
    }
}
