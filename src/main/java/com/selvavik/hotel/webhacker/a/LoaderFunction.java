package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

final class LoaderFunction
        extends JavaFunction {
    final ModuleLoader loader;

    LoaderFunction(ModuleLoader loader, LuaState luaState) {
        super(luaState);
        this.loader = loader;
    }
}
