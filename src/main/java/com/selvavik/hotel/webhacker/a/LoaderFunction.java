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

    /** loadfile([name]): the chunk of a module (this loader's own without a name), or nil and the message. */
    @Override
    public int execute() {
        String name = L.toString(2);
        if (ModuleLoader.loadModule(L, name != null ? name : loader.moduleName, null, null) == 0) {
            return 1;
        }
        L.pushNil();
        L.pushValue(-2);
        return 2;
    }
}
