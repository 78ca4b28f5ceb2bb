/*
 * The request methods a refresh action can carry: four HTTP methods, plus NONE.
 */
package com.dortevan.adt.mta.sso.impl.model;

public enum RefreshActionMethod {
    HTTP_POST, HTTP_GET, HTTP_HEAD, HTTP_PUT, NONE;
}
