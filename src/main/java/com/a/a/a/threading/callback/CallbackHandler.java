/*
 * Keeps a concurrent set of listeners and delivers a Listener callback either to all of them or to
 * one given target, by wrapping the work in a task handed to a CallableExecutor. With the no-arg
 * constructor the callbacks run on the caller's thread through an inline executor, and a notify
 * made inside a callback waits until the current one ends. Any failure from the executor surfaces
 * as a RuntimeException.
 */
package com.a.a.a.threading.callback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

import com.a.a.a.threading.executor.CallableExecutor;
import com.a.a.a.threading.executor.InlineCallableExecutor;

/**
 * A generic callback handler that informs registered listeners
 * through a {@link CallableExecutor}.
 * 
 * @param <L> the listener type
 * 
 */
public class CallbackHandler<L extends Listenable> implements Broadcaster<L> {

    /**
     * Static, so every handler built with the no-arg constructor shares one queue and one running
     * flag.
     */
    private static final CallableExecutor<Void> defaultExecutor = new InlineCallableExecutor<Void>();

    private final CallableExecutor<Void> executor;
    /**
     * Adding an equal listener twice keeps one entry, and iteration sees a snapshot unaffected by
     * a concurrent add or remove.
     */
    private final Set<L> listeners = new CopyOnWriteArraySet();

    public CallbackHandler() {
        this( defaultExecutor );
    }

    public CallbackHandler( CallableExecutor<Void> executor ) {
        this.executor = executor;
    }

    @Override
    public void addListener( L listener ) {
        this.listeners.add( listener );
    }

    @Override
    public boolean removeListener( L listener ) {
        return this.listeners.remove( listener );
    }

    @Override
    public void notifyAll( Listener<L> listener ) {
        try {
            // The task copies the listeners at this point, so listeners added during delivery are
            // not informed by it.
            this.executor.submit( new InformTask( listener, this.listeners ) );
        } catch( Exception ex ) {
            throw new RuntimeException( "Unexpected exception: " + ex.getMessage(), ex );
        }
    }

    @Override
    public <T extends Listenable> void notifyOne( T listenable, Listener<T> listener ) {
        try {
            this.executor.submit( new InformTask( listener, listenable ) );
        } catch( Exception ex ) {
            throw new RuntimeException( "Unexpected exception: " + ex.getMessage(), ex );
        }
    }

    @Override
    public String toString() {
        return "CallbackHandler [" + super.toString() + ",executor=" + this.executor + ", listeners=" + this.listeners.size() + "]";
    }

    // informs every target through the listener; returns null
    private final class InformTask<T extends Listenable> implements Callable {

        private final Listener<T> listener;
        private final List<T> targets;

        public InformTask( Listener<T> listener, Collection<T> targets ) {
            this.listener = listener;
            this.targets = new ArrayList( targets );
        }

        public InformTask( Listener<T> listener, T target ) {
            this.listener = listener;
            this.targets = new ArrayList();
            this.targets.add( target );
        }

        public Void notifyTargets() throws Exception {
            for( T listenable : this.targets ) {
                // An exception from inform ends the loop, so later targets in the list are not
                // informed.
                this.listener.inform( listenable );
            }
            return null;
        }

        @Override
        public Object call() throws Exception {
            return this.notifyTargets();
        }

    }

}
