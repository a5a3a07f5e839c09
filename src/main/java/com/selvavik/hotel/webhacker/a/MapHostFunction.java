package com.selvavik.hotel.webhacker.a;

import java.util.Map;

import org.keplerproject.luajava.LuaState;

import com.selvavik.hotel.webhacker.WebContext;

public final class MapHostFunction extends org.keplerproject.luajava.JavaFunction {

    Map<String, Object> values;
    Map<String, Object> shared;
    Map<String, Object> defaults;
    WebContext host;

    public MapHostFunction(LuaState L,WebContext host, Map<String, Object> values, Map<String, Object> shared, Map<String, Object> defaults) {
        super(L);
        this.values = values;
        this.shared = shared;
        this.defaults = defaults;
        this.host = host;
    }

    public final void setValues(Map<String, Object> values) {
        this.values = values;
    }

}
