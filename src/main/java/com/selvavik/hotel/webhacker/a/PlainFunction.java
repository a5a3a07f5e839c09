package com.selvavik.hotel.webhacker.a;

import org.keplerproject.luajava.LuaState;

public final class PlainFunction extends org.keplerproject.luajava.JavaFunction {
    public PlainFunction(LuaState L) {
	super(L);
    }

    /** plain(html): the text of a page without its tags and entities, spaces run together. */
    @Override
    public int execute() {
        String html = L.toString(2);
        if (html == null) {
            L.pushNil();
        } else {
            L.pushString(html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&amp;", "&").replaceAll("\\s+", " ").trim());
        }
        return 1;
    }
}
