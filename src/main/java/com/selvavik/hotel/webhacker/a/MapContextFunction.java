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

    /**
     * set(name, value): puts the value into the run's result (values); a "session." name goes
     * into the brand's session too (shared), which the host keeps. A nil value removes it.
     */
    @Override
    public int execute() {
        String name = L.toString(2);
        String value = L.toString(3);
        values.put(name, value);
        if (name.startsWith("session.")) {
            shared.put(name, value);
        }
        return 0;
    }
}
