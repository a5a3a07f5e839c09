/*
 * Lets a Lua script read a named value from three maps checked in turn, returning the first
 * non-null hit as text. The host may swap the first map with setValues between runs, while the
 * other two keep the references given to the constructor.
 */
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

    /**
     * param(name): the action's parameter (values), else the brand's session value (shared), else
     * the brand's setting (defaults), as text; nil when none has it.
     */
    @Override
    public int execute() {
        String name = L.toString(2);
        Object value = values.get(name);
        if (value == null) {
            value = shared.get(name);
        }
        if (value == null) {
            value = defaults.get(name);
        }
        if (value == null) {
            L.pushNil();
        } else {
            // Any stored object is sent as its String.valueOf text, so an Integer 3 reaches Lua as
            // the string "3".
            L.pushString(String.valueOf(value));
        }
        return 1;
    }
}
