/*
 * Forwards commands to a delegate executor one at a time in FIFO order: a command is handed on
 * only after the previous one has finished, so even a multi-threaded delegate runs them serially.
 */
package com.a.a.a.threading.executor;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {

    private final Queue<Runnable> queue = new ArrayDeque();
    private final Executor delegate;
    /**
     * Command currently handed to the delegate, or null when idle; while it is non-null, execute
     * only enqueues.
     */
    private Runnable active;

    public SerialExecutor( Executor delegate ) {
        this.delegate = delegate;
    }

    @Override
    public void execute( Runnable command ) {
        synchronized( this.queue ) {
            this.queue.offer( new SerialTask( command ) );
            if( null==this.active ) {
                this.scheduleNext();
            }
        }
    }

    private void scheduleNext() {
        synchronized( this.queue ) {
            this.active = this.queue.poll();
            if( null!=this.active ) {
                this.delegate.execute( this.active );
            }
        }
    }

    private final class SerialTask implements Runnable {

        private final Runnable task;

        public SerialTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                this.task.run();
            } finally {
                // Runs even when the command throws, so one failure does not stall the queue.
                SerialExecutor.this.scheduleNext();
            }
        }

    }

}
