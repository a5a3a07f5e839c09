package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

public final class ReturnFunction extends org.keplerproject.luajava.JavaFunction {
    public ReturnFunction(LuaState L) {
	super(L);
    }
}
