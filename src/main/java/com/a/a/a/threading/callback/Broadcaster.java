/*
 * Registers listeners and delivers callbacks either to every registered listener or to one given
 * target.
 */
package com.a.a.a.threading.callback;

public interface Broadcaster<L extends Listenable> {

    public void addListener( L listener );

    public boolean removeListener( L listener );

    public void notifyAll( Listener<L> listener );

    public <T extends Listenable> void notifyOne( T listenable, Listener<T> listener );

}
