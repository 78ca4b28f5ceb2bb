package com.mirodex;

import com.a.a.a.threading.callback.Listenable;

/**
 * A complete machine: its definition, its runtime and the concrete state machine.
 * 
 * @param <L>
 */
public interface Machine<L extends Listenable>
{
	/**
	 * Returns the runtime for this machine.
	 */
	public Runtime<L> getRuntime();
	
	/**
	 * Returns the machine's definition
	 * @return
	 */
	public Definition getDefinition();
	
	/**
	 * Returns the concrete instance of the state machine
	 * @return
	 */
	public StateMachine getMachine();
}
