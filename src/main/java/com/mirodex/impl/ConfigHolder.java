/*
 * Holds the callback broadcaster given at construction and returns it unchanged as the context.
 */
package com.mirodex.impl;

import com.a.a.a.threading.callback.Broadcaster;
import com.a.a.a.threading.callback.Listenable;
import com.mirodex.ContextHolder;

class ConfigHolder implements ContextHolder {

    private final Broadcaster<? extends Listenable> context;

    public ConfigHolder(final Broadcaster<? extends Listenable> context) {
        this.context = context;
    }

    @Override
    public Broadcaster<? extends Listenable> getContext() {
        return context;
    }
}
