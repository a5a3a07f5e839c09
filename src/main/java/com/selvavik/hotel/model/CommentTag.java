package com.selvavik.hotel.model;

import java.io.Serializable;

/**
 * A tag on a review photo. x_percent and y_percent place its top-left corner as whole percents
 * of the square photo, e.g. "25%"; type 102 is a price (kind starts with "￥"), 103 a place.
 */
public class CommentTag implements Serializable {
	public String name;
	public String kind;
	public String align;
	public String x_percent;
	public String y_percent;
	public boolean rotated;
	public Integer type;
}
