/*
 * Stand-in for LuaJava's LuaState (LuaJava itself is not served), handing on to luaj (Lua 5.2).
 * It keeps a value stack on the Java side in the manner of the Lua C API, under LuaJava's names.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LuaState {
	private final Globals globals = JsePlatform.standardGlobals();
	/** The stack of the current call; a Java function called from Lua gets a fresh one. */
	private ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

	public LuaState() {
		// Lua 5.1 code finds its searchers in package.loaders; Lua 5.2 calls them package.searchers
		LuaValue pkg = globals.get("package");
		pkg.set("loaders", pkg.get("searchers"));
	}

	private LuaValue at(int index) {
		int i = index > 0 ? index - 1 : stack.size() + index;
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	private LuaValue pop() {
		return stack.remove(stack.size() - 1);
	}

	private void push(LuaValue value) {
		stack.add(value);
	}

	public void pushJavaFunction(final JavaFunction function) {
		push(new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				return callJava(this, function, args);
			}
		});
	}

	private Varargs callJava(LuaValue self, JavaFunction function, Varargs args) {
		ArrayList<LuaValue> caller = stack;
		stack = new ArrayList<LuaValue>();
		push(self);
		for (int i = 1; i <= args.narg(); i++) {
			push(args.arg(i));
		}
		try {
			int n = function.execute();
			return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[n]));
		} catch (LuaError e) {
			throw e;
		} catch (RuntimeException e) {
			throw new LuaError(e);
		} finally {
			stack = caller;
		}
	}

	public void pushNumber(double number) {
		push(LuaValue.valueOf(number));
	}

	/** Pushes a copy of the value at index. */
	public void pushValue(int index) {
		push(at(index));
	}

	public void pushString(String text) {
		push(text == null ? LuaValue.NIL : LuaValue.valueOf(text));
	}

	public void pushNil() {
		push(LuaValue.NIL);
	}

	/** Pushes the field name of the value at index. */
	public void getField(int index, String name) {
		push(at(index).get(name));
	}

	/** Loads a chunk: pushes it and returns 0, or pushes the message and returns 3 (syntax error). */
	public int LloadString(String source) {
		try {
			push(globals.load(source, source.split("\n", 2)[0]));
			return 0;
		} catch (LuaError e) {
			pushString(e.getMessage());
			return 3;
		}
	}

	public void getGlobal(String name) {
		push(globals.get(name));
	}

	/** Pops the top value into the global name. */
	public void setGlobal(String name) {
		globals.set(name, pop());
	}

	/** t[k] = v with t at index, k at -2 and v on top; pops k and v. */
	public void setTable(int index) {
		LuaValue table = at(index);
		LuaValue value = pop();
		LuaValue key = pop();
		table.set(key, value);
	}

	public void newTable() {
		push(LuaValue.tableOf());
	}

	/** Pops the top value into field name of the table at index. */
	public void setField(int index, String name) {
		LuaValue value = pop();
		at(index < 0 ? index + 1 : index).set(name, value);
	}

	public int getTop() {
		return stack.size();
	}

	/** A string or number as text, else null. */
	public String toString(int index) {
		LuaValue value = at(index);
		return value.isstring() ? value.tojstring() : null;
	}

	/** The string and number fields of the table at index, as text; empty for a non-table. */
	public Map<String, String> toMap(int index) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		LuaValue table = at(index);
		if (table.istable()) {
			for (Varargs entry = table.next(LuaValue.NIL); !entry.arg1().isnil(); entry = table.next(entry.arg1())) {
				if (entry.arg(2).isstring()) {
					map.put(entry.arg1().tojstring(), entry.arg(2).tojstring());
				}
			}
		}
		return map;
	}

	/**
	 * Calls the function below the nargs arguments on top; leaves nresults results (-1: all), or the
	 * error value, and returns 0, or 2 on an error.
	 */
	public int pcall(int nargs, int nresults) {
		int base = stack.size() - nargs - 1;
		LuaValue function = stack.get(base);
		LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[nargs]);
		stack.subList(base, stack.size()).clear();
		try {
			Varargs results = function.invoke(LuaValue.varargsOf(args));
			int n = nresults < 0 ? results.narg() : nresults;
			for (int i = 1; i <= n; i++) {
				push(results.arg(i));
			}
			return 0;
		} catch (LuaError e) {
			LuaValue value = e.getMessageObject();
			push(value != null && value.istable() ? value : LuaValue.valueOf(String.valueOf(e.getMessage())));
			return 2;
		}
	}

	/** Raises the value on top as a Lua error; it does not return. */
	public int error() {
		throw new LuaError(pop());
	}
}
