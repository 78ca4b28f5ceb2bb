package com.dortevan.adt.mta.sso.impl.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TaskSchedulerTest {

    @Test
    void tasksThatEndAtOnceAreNotLeftPending() throws Exception {
        final TaskScheduler scheduler = TaskScheduler.create("TaskSchedulerTest");
        ScheduledFuture<?> last = null;
        for (int i = 0; i < 200000; i++) {
            final String id = Integer.toString(i);
            last = scheduler.schedule(new CorrelatedTask() {
                @Override public void run() { }
                @Override public String getCorrelationId() { return id; }
                @Override public String getGroupId() { return "test"; }
                @Override public void onCancelled() { }
            });
        }
        last.get(10, TimeUnit.SECONDS);
        final Field pending = TaskScheduler.class.getDeclaredField("pendingTasks");
        pending.setAccessible(true);
        assertEquals(0, ((Map<?, ?>) pending.get(scheduler)).size());
        scheduler.shutdown();
    }
}
