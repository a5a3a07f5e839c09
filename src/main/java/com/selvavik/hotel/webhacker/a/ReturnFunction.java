package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

public final class ReturnFunction extends org.keplerproject.luajava.JavaFunction {
    public ReturnFunction(LuaState L) {
	super(L);
    }

    /**
     * finish(code, msg): ends the module's run at once, from any depth, with that code and message;
     * the engine reads them from the error value {code, msg}.
     */
    @Override
    public int execute() {
        L.newTable();
        L.pushValue(2);
        L.setField(-2, "code");
        L.pushValue(3);
        L.setField(-2, "msg");
        return L.error();
    }
}
