package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

import com.selvavik.hotel.webhacker.WebContext;

public final class ProxyFunction extends org.keplerproject.luajava.JavaFunction {
    WebContext host;

    public ProxyFunction(LuaState L, WebContext host) {
        super(L);
        this.host = host;
    }

    /**
     * fetch(url [, params]): the page at url through the host, a GET, or a form POST of the params
     * table; returns its text, or nil and the error message.
     */
    @Override
    public int execute() {
        try {
            L.pushString(host.request(L.toString(2), L.getTop() >= 3 ? L.toMap(3) : null));
            return 1;
        } catch (RuntimeException e) {
            L.pushNil();
            L.pushString(e.getMessage());
            return 2;
        }
    }
}
