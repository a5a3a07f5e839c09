package com.selvavik.hotel.webhacker.a;

import java.util.Map;

import org.keplerproject.luajava.LuaState;

import com.selvavik.hotel.webhacker.WebContext;

public final class MapContextFunction extends org.keplerproject.luajava.JavaFunction {
    Map<String, Object> values;
    Map<String, Object> shared;
    WebContext host;

    public MapContextFunction(LuaState L, WebContext host, Map<String, Object> values, Map<String, Object> shared) {
        super(L);
        this.values = values;
        this.shared = shared;
        this.host = host;
    }

    public final void setValues(Map<String, Object> values) {
        this.values = values;
    }

}
