/*
 * Feeds LoginProfileHandler a 200 response whose only service has a null id, and checks that the
 * profile is still read, with a null service type for that service.
 */
package com.dortevan.adt.mta.sso.impl.login;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.dortevan.adt.mta.sso.impl.model.LoginProfile;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.jupiter.api.Test;

class LoginProfileHandlerTest {

    @Test
    void serviceWithANullIdIsRead() throws Exception {
        final BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(new StringEntity("{\"service\":[{\"id\":null}]}"));
        final LoginProfile profile = new LoginProfileHandler().handleResponse(response);

        assertNull(profile.getServices()[0].getServiceType());
    }
}
