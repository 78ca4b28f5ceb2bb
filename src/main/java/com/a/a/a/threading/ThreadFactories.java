/*
 * Hands out daemon thread factories keyed by name, creating each on first request and reusing it
 * afterwards so its thread numbering continues. The single registry is built lazily by a holder
 * class, and lookups lock its map.
 */
package com.a.a.a.threading;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadFactories {

    public static ThreadFactory forName(String name) {
        return InstanceHolder.instance.getOrCreate(name);
    }

    private final Map<String,ThreadFactory> factories = new HashMap();

    private ThreadFactories() {
    }

    private ThreadFactory getOrCreate(String name) {
        synchronized( factories ) {
            ThreadFactory factory = null;
            if (!factories.containsKey(name)) {
                factory = new NamedThreadFactory(name);
                factories.put(name, factory);
            } else {
                factory = factories.get(name);
            }
            return factory;
        }
    }

    private static final class InstanceHolder {
        private static final ThreadFactories instance = new ThreadFactories();
    }

    private static final class NamedThreadFactory implements ThreadFactory {

        private final String prefix;
        private final AtomicInteger counter = new AtomicInteger(0);

        public NamedThreadFactory(String prefix) {
            // A null prefix becomes daemon, so the threads are named daemon-1, daemon-2 and so on.
            this.prefix = null==prefix?"daemon":prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Numbering starts at 1 for each factory; two forName("io") calls share one factory
            // and give io-1, then io-2.
            String name = String.format("%s-%d",this.prefix,this.counter.incrementAndGet());
            Thread t = new Thread(r,name);
            t.setDaemon(true);
            return t;
        }
    }

}
