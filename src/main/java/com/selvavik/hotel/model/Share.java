package com.selvavik.hotel.model;

import java.io.Serializable;

/**
 * What a card's share offer says: the dialog message, and the text, title and link for a WeChat
 * friend and for Moments (pengyouquan).
 */
public class Share implements Serializable {
	public String sharemsg;
	public String weixin;
	public String weixin_title;
	public String weixin_url;
	public String pengyouquan;
	public String pengyouquan_title;
	public String pengyouquan_url;
}
