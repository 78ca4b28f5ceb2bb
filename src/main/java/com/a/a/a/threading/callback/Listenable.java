/*
 * Marker type with no methods for objects that listeners are informed about.
 */
package com.a.a.a.threading.callback;

public interface Listenable {

}
