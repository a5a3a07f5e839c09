package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

import com.selvavik.hotel.webhacker.WebContext;

public final class HostFunction extends org.keplerproject.luajava.JavaFunction {
    private WebContext host;

    public HostFunction(LuaState L, WebContext host) {
        super(L);
        this.host = host;
    }
}
