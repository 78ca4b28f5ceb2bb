/*
 * Accepts a Callable and returns its Future; each implementation decides which thread runs it and
 * when.
 */
package com.a.a.a.threading.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public interface CallableExecutor<V> {
    
    public Future<V> submit(Callable<V> task) throws ExecutionException, InterruptedException;

}
