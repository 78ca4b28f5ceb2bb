package com.dortevan.adt.mta.sso;

import java.io.Serializable;
import java.net.URI;
import java.util.List;

import org.apache.http.protocol.HttpContext;

/**
 * Obtained from AccessProtocolFactory. Results of login, logout and profile updates are delivered
 * through IAccessProtocolListener callbacks rather than return values.
 */
public interface IAccessProtocol {

    /**
     * The listener receives the callbacks declared in IAccessProtocolListener.
     */
    public void subscribe(IAccessProtocolListener l);

    public void unsubscribe(IAccessProtocolListener l);

    public void startup();

    public void initialise(ServiceDetails serviceDetails, Serializable onBehalfOf);
    
    /**
     * 
     * Call this method to initiate a user sign in
     */
    public void login ();

    /**
     * 
     * Call to this the method will cancel the AAA authentication process with the AAA server.
     */
    public void loginCancel ();

    /**
     * 
     * Logout the user.
     * 
     */
    public void logout ();
    
    /**
     * Current authentication state; one of AUTHENTICATED, UNAUTHENTICATED or UNKNOWN.
     */
    public AaaStatus getAaaStatus();

    /**
     * Identity and roles of the user.
     */
    public IUserInfo getUserInfo ();
    
    /**
     * 
     * @return a login profile of currently authenticated user
     */
    public ILoginProfile getLoginProfile();

    /**
     * Provide updated token for given service from login profile; the result is reported 
     * by calling {@link IAccessProtocolListener#updateProfilePass(ServiceType, ILoginProfile)} or 
     * {@link IAccessProtocolListener#updateProfileFail(ServiceType, String)}.
     * @param serviceType service we need token for
     */
    public void updateProfileFor(ServiceType serviceType);

    /**
     * 
     * @param serviceType
     * @return return a list of ITokenValue for a given service
     */
    public List<ITokenValue> getTokenFor(ServiceType serviceType);

    /**
     * @param key The key of the preference to get.
     * @return The matching preference.
     * @throws PreferenceException if preference doesn't exist or Preference service isn't available.
     */
    public String getPreference(String key) throws PreferenceException;
    
    /**
     * @param keys The list of keys of preferences to get.
     * @return The matching preferences. If any of the keys do not match any preferences, they will be omitted from the returned list.
     * @throws PreferenceException if any preference doesn't exist or if Preference service isn't available.
     */
    public List<SSOPreference> getPreferences(List<String> keys) throws PreferenceException;
    
    /**
     * @return A list of all stored preferences.
     * @throws PreferenceException if Preference service isn't available.
     */
    public List<SSOPreference> getAllPreferences() throws PreferenceException;
    
    /**
     * <p>Sets a preference by key. If the key already exists, the value will be replaced.
     * An empty string is an acceptable preference value
     * (for example, {@link #setPreference(String, String) setPreference("separator", "")}  }
     * would be valid where {@link #setPreference(String, String) setPreference("separator",  null) }  would not)</p>
     * 
     * @param key The preference key to set/replace.
     * @param value The value to assign to the key.
     * @throws PreferenceException if preference can't be set (is forbidden) or Preference service isn't available.
     */
    public void setPreference(String key, String value) throws PreferenceException;
    
    /**
     * <p>Sets multiple preferences by key. If the any of the keys already exists, their values will be replaced.
     * An empty string is an acceptable preference value
     * (for example, {@link #setPreference(String, String) setPreference("separator", "")  } would be valid 
     * where {@link #setPreference(String, String) setPreference("separator", null) } would NOT be valid)</p>
     * 
     * @param preferences List of preferences needed to be saved (they can be more than 1
     * and they should be stored together (i.e. they should not be good if they are not all saved))
     * @throws PreferenceException if preference can't be set (is forbidden) or Preference service isn't available.
     */
    public void setPreferences(List<SSOPreference> preferences) throws PreferenceException;

    /**
     * <p>Deletes a specified preference.</p>
     * 
     * @param key The preference to delete.
     * @throws PreferenceException if specified key doesn't exist (see {@link PreferenceException.Error INVALID_KEY}).
     */
    public void deletePreference(String key) throws PreferenceException;
    
    /**
     * <p>Deletes specified preferences.</p>
     *
     * @param keys List of keys to delete. Not being able to delete any of the values specified will cause the whole operation to fail
     * @throws PreferenceException If any of the supplied preferences can't be deleted
     * (for example, {@link #deletePreferences(List) deletePreferences([ "exists", "notExists" ])  }  will throw
     * a {@link com.dortevan.adt.mta.sso.PreferenceException.Error#INVALID_KEY INVALID_KEY} but
     * "exists" will still have been deleted if an
     * (unknown) error that resulted in only deleting a subset of the specified preferences occurred).
     */
    public void deletePreferences(List<String> keys) throws PreferenceException;

    /**<p>If the <code>cpurl</code> is a relative path, resolve to the path against the SSO 
     * <code>captiveportal</code> root. Otherwise, return <code>cpurl</code>
     * unaltered. The returned <code>URI</code>
     * should be suitable for display to an application user and navigation.
     * 
     * @param cpurl an SSO url in the <code>/sso/...</code> path space.
     * @return the resolved <code>URI</code>
     * @throws SSOSystemException on an internal error or invalid <code>URI</code>.
     */
    public URI resolveCpurl(String cpurl) throws SSOSystemException;

    /**
     * Notify AAPI about the HTTP response code of session status probing. It
     * is important especially to notify about errors other than cookie
     * verification error since they may causes session to lost.
     *
     * This call is just hint to AAPI and does not have to result into immediate
     * authentication status change. However, AAPI will call an appropriate
     * status update notification on SSO listener when its internal state
     * changes.
     * 
     * @param statusCode the HTTP response code
     */
    public void notifyConnectionResponse(int statusCode, String hostHeader);

    /**
     * Sets the SSO server address and the Apache HttpClient HttpContext used for connections to
     * the AAA service.
     */
    public void configureAAAServiceConnection(URI ssoServer,
            HttpContext context) throws SSOSystemException;

}
