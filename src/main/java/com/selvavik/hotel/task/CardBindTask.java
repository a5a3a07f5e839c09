package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.CookieCleaner;

/**
 * Binds the card of a brand whose site the user has just logged in to (its session.username) to
 * the user; the answer is the bound card (a HotelCard).
 */
public class CardBindTask extends AsyncLoadTask {
	private final String brandType;

	public CardBindTask(Context context, String brandType, String progressMessage) {
		super(context, progressMessage);
		this.brandType = brandType;
	}

	@Override
	protected Object loadData() {
		String username = CookieCleaner.getInstance(context, BrandUtil.getBrandId(brandType)).getString("session.username");
		return ProtocolApi.bindCard(brandType, username);
	}
}
