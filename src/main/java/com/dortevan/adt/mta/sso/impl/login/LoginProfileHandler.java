package com.dortevan.adt.mta.sso.impl.login;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.model.ServiceTypeAdapter;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Reads a login profile (JSON) from a 2xx response, registering its service types; any other status throws
 * {@link HttpResponseException} with that status. Used by ServiceProfileAction and ServiceTokenRequestHandler.
 */
public class LoginProfileHandler implements ResponseHandler<LoginProfile> {

    private static final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ServiceTypeAdapter()).create();

    @Override
    public LoginProfile handleResponse(final HttpResponse response) throws IOException {
        final int status = response.getStatusLine().getStatusCode();
        if (status >= 300) {
            throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
        }
        // the JSON text null gives a null profile
        return gson.fromJson(EntityUtils.toString(response.getEntity(), "UTF-8"), LoginProfile.class);
    }
}
