/*
 * Runs submitted tasks synchronously on the submitting thread, draining a FIFO queue while holding
 * its lock, so other threads wait in submit until the drain ends. A task that submits from the
 * same thread only queues its work; the outer call runs it afterwards and then reports every
 * failure it collected.
 */
package com.a.a.a.threading.executor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class InlineCallableExecutor<V> implements CallableExecutor<V> {

    private final Queue<FutureTask<V>> queue;
    /**
     * True while some call is draining the queue; only read or written under the queue lock.
     */
    private boolean running;

    public InlineCallableExecutor() {
        this.queue = new LinkedList();
        this.running = false;
    }

    @Override
    public Future<V> submit( Callable<V> task ) throws ExecutionException, InterruptedException {
        FutureTask<V> ft = new FutureTask( task );
        synchronized( this.queue ) {
            this.queue.add( ft );
            // In a nested call running is already true, so the task just waits in the queue and
            // the future returned is not done yet.
            if (!this.running) {
                this.running = true;
                List<Exception> failures = new ArrayList(0);
                try {
                    FutureTask<V> next;
                    while( null != (next=queue.poll() ) ) {
                        next.run(); // execute
                        try {
                            // Cannot block, since run has finished; a task failure comes out as an
                            // ExecutionException.
                            next.get();
                        } catch( Exception ex ) {
                            failures.add( ex );
                        }
                    }
                } finally {
                    // Cleared in finally, before failures are thrown, so the next submit can drain
                    // again.
                    this.running = false;
                }
                this.throwFailures( failures );
            }
            return ft;
        }

    }

    private void throwFailures( List<Exception> failures ) throws ExecutionException, InterruptedException {
        if( 0==failures.size() ) {
            return;
        }
        Exception ex = failures.get( 0 );
        // A single failure is rethrown unchanged; failures with messages a and b become one
        // ExecutionException with message "a, b" and the first failure as its cause.
        if( 1==failures.size() && (ex instanceof ExecutionException) ) {
            throw (ExecutionException)ex;
        }
        if( 1==failures.size() && (ex instanceof InterruptedException) ) {
            throw (InterruptedException)ex;
        }
        String message = this.joinMessages( failures );
        throw new ExecutionException( message,ex );
    }

    private String joinMessages( List<Exception> failures ) {
        StringBuilder message = new StringBuilder();
        for( Exception ex : failures ) {
            if( message.length()!=0 ) {
                message.append( ", " );
            }
            message.append( ex.getMessage() );
        }
        return message.toString();
    }

}
