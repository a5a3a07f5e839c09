package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

public final class EmptyFunction extends org.keplerproject.luajava.JavaFunction {
    public EmptyFunction(LuaState L) {
	super(L);
    }

    /** Does nothing and returns nothing: login_ui when the task shows no login UI. */
    @Override
    public int execute() {
        return 0;
    }
}
