package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

import com.selvavik.hotel.webhacker.WebContext;

public final class HostFunction extends org.keplerproject.luajava.JavaFunction {
    private WebContext host;

    public HostFunction(LuaState L, WebContext host) {
        super(L);
        this.host = host;
    }

    /**
     * login_ui(msg): asks the user for the brand login in the host's dialog and waits; returns the
     * user name and password, or nothing when the user cancels.
     */
    @Override
    public int execute() {
        String[] login = host.askLogin(L.toString(2));
        if (login == null) {
            return 0;
        }
        L.pushString(login[0]);
        L.pushString(login[1]);
        return 2;
    }
}
