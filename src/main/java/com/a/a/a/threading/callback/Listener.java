/*
 * Callback that a broadcaster invokes once for each Listenable target.
 */
package com.a.a.a.threading.callback;

public interface Listener<L extends Listenable> {

    public void inform( L listenable );

}
