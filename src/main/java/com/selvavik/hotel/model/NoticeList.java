package com.selvavik.hotel.model;

import java.util.ArrayList;

/**
 * One page of notices, and the badge counts (grp_list) as they are once the page is read.
 */
public class NoticeList extends BaseModel {
	public ArrayList<NoticeModel> msg_list;
	public ArrayList<PullModel> grp_list;
}
