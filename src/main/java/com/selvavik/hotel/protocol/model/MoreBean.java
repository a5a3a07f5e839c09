package com.selvavik.hotel.protocol.model;

import com.selvavik.hotel.model.BaseModel;

import java.util.ArrayList;

/**
 * The More screen's menu.
 */
public class MoreBean extends BaseModel {
	public MoreResult result;

	public static class MoreResult {
		public ArrayList<MoreItems> items;

		/**
		 * One row: its title and type (share, review, feedback, link, switch); param is a link's
		 * URL; weixin, sms and weibo are what a share sends.
		 */
		public static class MoreItems {
			public String name;
			public String type;
			public String param;
			public Weixin weixin;
			public String sms;
			public String weibo;
		}

		public static class Weixin {
			public String title;
			public String url;
			public String data;
		}
	}
}
