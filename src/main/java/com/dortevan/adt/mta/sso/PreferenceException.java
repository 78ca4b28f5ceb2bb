/*
 * Checked exception for preference operations that carries an Error code and, optionally,
 * per-context lists of exceptions kept in the order they were added. toString appends each context
 * with its attempts, labelled as the initial try and numbered retries.
 */
package com.dortevan.adt.mta.sso;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PreferenceException extends Exception {
    
    public interface IPreferenceExceptionContext {
        
        URI getURI ();
    }
    
    /**
     * Within this class the name Error refers to this enum, not to java.lang.Error.
     */
    public enum Error {
        UNAUTHORISED,
        UNAVAILABLE,
        FORBIDDEN,
        INTERNAL,
        INVALID_KEY,
        UNPROCESSABLE,
        TIMEOUT,
        REDIRECT,
        PARENT, 
        CANCELLED
    }
    
    public PreferenceException (Error errorCode, String message) {
        super ( message );
        this.errorCode = errorCode;
    }
    
    public PreferenceException (String message, Throwable e) {
    	super ( message, e );
    	// A wrapped failure is always classed as INTERNAL.
    	this.errorCode = Error.INTERNAL;
    }
    
    public void addContextException ( IPreferenceExceptionContext context, Exception e ) {

        // Contexts are matched by their own equals and hashCode; the first exception recorded for
        // a context creates its list.
        List<Exception> exceptions = contextExceptions.get ( context );
        if ( exceptions == null ) {
            exceptions = new ArrayList<>  ();
            contextExceptions.put( context, exceptions);
            
        }
            
        exceptions.add ( e);
    }

    public Map<IPreferenceExceptionContext, List<Exception>> getContextsExceptions () {
        
        // A read-only view of the live map; the inner lists are not wrapped and remain modifiable.
        return Collections.unmodifiableMap ( contextExceptions);
    }
    
    public Error getErrorCode () {
        return errorCode;
    }
    
    @Override
    public String toString () {
        
        StringBuilder sb = new StringBuilder ( super.toString () );

        for ( Map.Entry<IPreferenceExceptionContext, List<Exception>> entry : this.contextExceptions.entrySet() ) {
            
            IPreferenceExceptionContext context = entry.getKey();

            List<Exception> exceptions = entry.getValue();
            
            // extract context exceptions by detailing their retry order of occurence
            
            sb.append ("\n");
            sb.append ( "Context exceptions for context ");
            sb.append ( context );
            sb.append ( ":");

            for ( int i = 0; i < exceptions.size (); i++ ) {
                sb.append ( "\n\t");
            
                // For example, three exceptions for one context print as Initial try, Retry 1 and
                // Retry 2.
                if ( i == 0 ) {
                    sb.append ( "Initial try ");
                } else {
                    sb.append ( "Retry ");
                    sb.append (i);
                }
                
                sb.append (":\n\t");
                
                Exception e = exceptions.get(i);
                
                sb.append (e.toString () );
            }
        }
        
        return sb.toString();
    }
    
    private Error errorCode;
    /**
     * LinkedHashMap keeps contexts in insertion order, so toString lists them in the order they
     * were first recorded.
     */
    private Map<IPreferenceExceptionContext, List<Exception>> contextExceptions = new LinkedHashMap<> (); 
}
