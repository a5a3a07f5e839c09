package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

public final class ResetFunction extends org.keplerproject.luajava.JavaFunction {
    public ResetFunction(LuaState L) {
	super(L);
    }
}
