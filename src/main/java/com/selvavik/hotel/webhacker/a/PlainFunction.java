package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

public final class PlainFunction extends org.keplerproject.luajava.JavaFunction {
    public PlainFunction(LuaState L) {
	super(L);
    }
}
