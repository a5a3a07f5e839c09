package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

import com.selvavik.hotel.webhacker.CookieCleaner;

public final class ResetFunction extends org.keplerproject.luajava.JavaFunction {
    public ResetFunction(LuaState L) {
	super(L);
    }

    /** reset(): drops the brand sites' cookies, so the next request starts a new site session. */
    @Override
    public int execute() {
        CookieCleaner.clearCookies();
        return 0;
    }
}
