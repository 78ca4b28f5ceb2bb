/*
 * Task that ContextExecutor runs per resolver context; throwing PreferenceException triggers its
 * retry.
 */
package com.dortevan.adt.mta.sso.impl.context;

import com.dortevan.adt.mta.sso.PreferenceException;

public interface ContextCallback<T> {

	public T executeForContext(CpurlResolverService context) throws PreferenceException;
}
