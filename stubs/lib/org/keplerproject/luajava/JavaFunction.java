/*
 * Stand-in for LuaJava's JavaFunction (LuaJava itself is not served): a Java function that Lua
 * code can call, run on luaj through the LuaState stand-in beside it.
 */
package org.keplerproject.luajava;

public abstract class JavaFunction {
	protected LuaState L;

	public JavaFunction(LuaState L) {
		this.L = L;
	}

	/**
	 * Runs when Lua calls the function. Index 1 of L's stack is the function itself, the arguments
	 * start at index 2; push the results and return how many there are.
	 */
	public abstract int execute();
}
