package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

import com.selvavik.hotel.webhacker.WebContext;

public final class ProxyFunction extends org.keplerproject.luajava.JavaFunction {
    WebContext host;

    public ProxyFunction(LuaState L, WebContext host) {
        super(L);
        this.host = host;
    }
}
