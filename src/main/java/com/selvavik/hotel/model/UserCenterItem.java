package com.selvavik.hotel.model;

import java.io.Serializable;

/**
 * One user centre row: its title, icon URL, type (what it opens), itemtype ("wap": a web page)
 * and URL.
 */
public class UserCenterItem implements Serializable {
	public String name;
	public String logo;
	public String type;
	public String itemtype;
	public String url;

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getType() {
		return type;
	}

	public String getItemtype() {
		return itemtype;
	}

	public String getUrl() {
		return url;
	}
}
