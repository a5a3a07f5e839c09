package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

import com.selvavik.hotel.webhacker.WebContext;

public final class HostAccessFunction extends org.keplerproject.luajava.JavaFunction {
    WebContext host;

    public HostAccessFunction(LuaState L, WebContext host) {
        super(L);
        this.host = host;
    }

    /** progress(text): shows the text as the host task's progress message. */
    @Override
    public int execute() {
        host.setProgressMessage(L.toString(2));
        return 0;
    }
}
