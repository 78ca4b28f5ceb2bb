/*
 * Runs correlated tasks on a scheduled thread pool and tracks the pending ones by task and by
 * group id, so all of them or one group can be cancelled. schedule wraps each task in a
 * ScheduledTask and returns a ScheduledTaskFuture. The wrapper removes its own entries after
 * running. The future removes them and calls onCancelled when a cancel succeeds. Both maps are
 * used only under one reentrant lock, which the cancel paths take again while already holding it.
 */
package com.dortevan.adt.mta.sso.impl.scheduling;

import com.a.a.a.threading.ThreadFactories;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskScheduler {
    private static final Logger LOG = LoggerFactory.getLogger(TaskScheduler.class);
    private final ScheduledExecutorService executor;
    /**
     * Must be reentrant: cancelAll and cancelGroup hold it while cancel calls unregister, and
     * schedule holds it while calling register.
     */
    private final Lock lock;
    /**
     * Keyed by the ScheduledTask wrapper, which keeps identity equality, so scheduling one task
     * twice gives two separate entries.
     */
    private final Map<CorrelatedTask, ScheduledTaskFuture<?>> pendingTasks;
    /**
     * Maps a group id to its pending wrappers; a group is removed once its list empties, so no
     * empty list is kept.
     */
    private final Map<String, List<CorrelatedTask>> tasksByGroup;

    private TaskScheduler(int threads, final String prefix) {
        executor = Executors.newScheduledThreadPool(threads, ThreadFactories.forName(prefix));

        lock = new ReentrantLock();
        pendingTasks = new HashMap<>();
        tasksByGroup = new HashMap<>();
    }

    public static TaskScheduler create(String prefix) {
        // One worker thread, so tasks never overlap and run one after another.
        return new TaskScheduler(1, prefix);
    }

    public ScheduledFuture<?> schedule(CorrelatedTask task) {
        return schedule(task, 0, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> schedule(CorrelatedTask task, long delay, TimeUnit unit) {
        ScheduledTask runnable = new ScheduledTask(this, task);
        // registered under the lock, so a task that ends at once is unregistered after it, not before
        lock.lock();
        try {
            ScheduledFuture<?> future = executor.schedule(runnable, delay, unit);
            ScheduledTaskFuture<?> scheduledTaskFuture = new ScheduledTaskFuture<>(this, runnable, future);
            register(runnable, scheduledTaskFuture);

            return scheduledTaskFuture;
        } finally {
            lock.unlock();
        }
    }

    public void cancelAll() {
        LOG.debug("cancel scheduled tasks");

        lock.lock();
        try {
            // Copied first because each successful cancel calls unregister, which removes from
            // pendingTasks during this loop.
            ArrayList<ScheduledTaskFuture<?>> tasks = new ArrayList<>(pendingTasks.values());
            for (ScheduledTaskFuture<?> future : tasks) {
                // true interrupts a task that is already running; cancelling a running task still
                // succeeds, so onCancelled can fire while run() is in progress.
                future.cancel(true);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Cancels the scheduled tasks and releases the worker threads; nothing can be scheduled afterwards.
     */
    public void shutdown() {
        // Cancelling first matters: by default a ScheduledThreadPoolExecutor still runs delayed
        // tasks that were queued before shutdown.
        cancelAll();
        executor.shutdown();
    }

    public void cancelGroup(String groupID) {
        LOG.debug("cancel scheduled tasks: groupID={}", groupID);

        lock.lock();
        try {
            List<CorrelatedTask> tasks = tasksByGroup.get(groupID);
            if (tasks != null) {
                // Iterates a copy, since each cancel shrinks this list and may drop the group from
                // tasksByGroup.
                for (CorrelatedTask task : new ArrayList<>(tasks)) {
                    ScheduledTaskFuture<?> scheduledTaskFuture = pendingTasks.get(task);
                    if (scheduledTaskFuture != null) {
                        scheduledTaskFuture.cancel(true);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private void register(CorrelatedTask task, ScheduledTaskFuture<?> future) {
        lock.lock();
        try {
            // task is the ScheduledTask wrapper, so the group id comes from the wrapped task.
            pendingTasks.put(task, future);

            String groupID = task.getGroupId();
            List<CorrelatedTask> tasks = tasksByGroup.get(groupID);
            if (tasks == null) {
                tasks = new ArrayList<>();
                tasksByGroup.put(groupID, tasks);
            }

            tasks.add(task);

        } finally {
            lock.unlock();
        }
    }

    private void unregister(CorrelatedTask task) {
        lock.lock();
        try {
            pendingTasks.remove(task);

            String groupID = task.getGroupId();
            List<CorrelatedTask> tasks = tasksByGroup.get(groupID);
            // remove returns false when the wrapper is already gone, for example when run's
            // finally follows a cancel, so a second unregister changes nothing.
            if (tasks != null && tasks.remove(task) && tasks.isEmpty()) {
                tasksByGroup.remove(groupID);
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * Delegates every Future method to the executor's future, except that a successful cancel also
     * unregisters and notifies the task.
     */
    private static final class ScheduledTaskFuture<T> implements ScheduledFuture<T> {
        private final TaskScheduler scheduler;
        private final CorrelatedTask task;
        private final ScheduledFuture<T> future;

        public ScheduledTaskFuture(TaskScheduler scheduler, CorrelatedTask task, ScheduledFuture<T> future) {
            this.scheduler = scheduler;
            this.task = task;
            this.future = future;
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return future.getDelay(unit);
        }

        @Override
        public int compareTo(Delayed other) {
            return compareDelay(other);
        }

        public int compareDelay(Delayed other) {
            return this.future.compareTo(other);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            LOG.debug("ScheduledTaskFuture: cancel, correlationID={}, done={}", task.getCorrelationId(), future.isDone());
            boolean result = future.cancel(mayInterruptIfRunning);

            // Only a cancel that took effect notifies; cancelling a finished or already cancelled
            // future returns false and does nothing more.
            if (result) {
                scheduler.unregister(this.task);
                // task is the ScheduledTask, whose onCancelled sets its flag and then calls the
                // wrapped task's onCancelled.
                this.task.onCancelled();
            }

            return result;
        }

        @Override
        public boolean isCancelled() {
            return future.isCancelled();
        }

        @Override
        public boolean isDone() {
            return future.isDone();
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            return future.get();
        }

        @Override
        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return future.get(timeout, unit);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o instanceof ScheduledTaskFuture) {
                // Equality and hash follow the executor's future, so two wrappers over the same
                // future are equal.
                return future.equals(((ScheduledTaskFuture<?>) o).future);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return future.hashCode();
        }
    }

    /**
     * The runnable the executor actually runs; it skips the work once flagged cancelled and
     * otherwise unregisters itself after the wrapped task, even if that task throws.
     */
    private static final class ScheduledTask implements CorrelatedTask {
        private final TaskScheduler scheduler;
        private final CorrelatedTask task;
        private volatile boolean cancelled;

        public ScheduledTask(TaskScheduler scheduler, CorrelatedTask task) {
            this.scheduler = scheduler;
            this.task = task;
        }

        @Override
        public void run() {
            // Set by onCancelled; a wrapper that reaches run after being cancelled does nothing.
            if (this.cancelled) {
                return;
            }

            LOG.debug("ScheduledTask: execute, correlationID={}", this.getCorrelationId());

            try {
                this.task.run();
            } finally {
                // In finally so a task that throws is still removed from both maps; the exception
                // is then reported by the future's get.
                this.scheduler.unregister(this);
            }
        }

        @Override
        public String getCorrelationId() {
            return task.getCorrelationId();
        }

        @Override
        public String getGroupId() {
            return task.getGroupId();
        }

        @Override
        public void onCancelled() {
            LOG.debug("ScheduledTask: cancelled, correlationID={}", this.getCorrelationId());
            this.cancelled = true;
            this.task.onCancelled();
        }
    }
}
