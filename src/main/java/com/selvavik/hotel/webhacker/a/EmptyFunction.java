package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

public final class EmptyFunction extends org.keplerproject.luajava.JavaFunction {
    public EmptyFunction(LuaState L) {
	super(L);
    }
}
