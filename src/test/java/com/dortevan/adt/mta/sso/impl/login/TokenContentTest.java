/*
 * Checks that TokenContent.HANDLER reads a 200 response into content whose valueOf finds a token
 * by location type and name. It also checks that an error status becomes an HttpResponseException.
 */
package com.dortevan.adt.mta.sso.impl.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dortevan.adt.mta.sso.TokenLocationType;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.jupiter.api.Test;

class TokenContentTest {

    private static BasicHttpResponse response(final int status, final String body) throws Exception {
        final BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "reason");
        response.setEntity(new StringEntity(body));
        return response;
    }

    @Test
    void newValuesAreReadFromTheirLocation() throws Exception {
        final BasicHttpResponse reply = response(200, "{\"token\":\"T-2\"}");
        reply.addHeader("Set-Cookie", "PREF_SESSION=P-2; Path=/");
        reply.addHeader("X-Token", "H-2");
        final TokenContent content = TokenContent.HANDLER.handleResponse(reply);

        assertEquals("P-2", content.valueOf(TokenLocationType.COOKIE, "PREF_SESSION"));
        // The header was added as X-Token, so the lookup by x-token ignores case.
        assertEquals("H-2", content.valueOf(TokenLocationType.HEADER, "x-token"));
        // DIRECT gives the whole body and takes no name; PARSE reads the named JSON field from it.
        assertEquals("{\"token\":\"T-2\"}", content.valueOf(TokenLocationType.DIRECT, null));
        assertEquals("T-2", content.valueOf(TokenLocationType.PARSE, "token"));
        assertNull(content.valueOf(TokenLocationType.COOKIE, "CPURL_SESSION"));
    }

    @Test
    void errorStatusIsThrownWithTheStatus() {
        // The 404 status is kept in the exception, even with an empty body.
        assertEquals(404, assertThrows(HttpResponseException.class,
            () -> TokenContent.HANDLER.handleResponse(response(404, ""))).getStatusCode());
    }
}
