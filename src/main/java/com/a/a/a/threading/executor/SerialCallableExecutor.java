/*
 * Wraps each Callable in a FutureTask and passes it to a SerialExecutor, so tasks from one
 * instance run one at a time in submission order. A task's failure stays in the returned future;
 * submit does not wait for the task to run.
 */
package com.a.a.a.threading.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

public class SerialCallableExecutor<V> implements CallableExecutor<V> {

    private final Executor executor;

    public SerialCallableExecutor( ThreadFactory factory ) {
        // Threads come from the given factory through a single-thread executor; the SerialExecutor
        // built here is wrapped again by the other constructor.
        this( new SerialExecutor( Executors.newSingleThreadExecutor( factory ) ) );
    }

    // pass shared executor here and it will be wrapped!
    public SerialCallableExecutor( Executor executor ) {
        this.executor = new SerialExecutor( executor );
    }

    @Override
    public Future<V> submit( Callable<V> task ) throws ExecutionException {
        FutureTask<V> ft = new FutureTask( task );
        this.executor.execute( new FutureRunnable<V>( ft ) );
        return ft;
    }


    private static final class FutureRunnable<V> implements Runnable {

        private final FutureTask<V> task;

        public FutureRunnable( FutureTask<V> task ) {
            this.task = task;
        }

        @Override
        public void run() {
            this.task.run();
        }

    }


}
