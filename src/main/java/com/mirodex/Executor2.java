package com.mirodex;

public interface Executor2
{
	public <E extends EventSource> Outcome execute(Processor processor, E event);
}
