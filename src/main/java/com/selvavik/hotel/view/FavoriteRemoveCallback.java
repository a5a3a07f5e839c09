/*
 * Handles the server's answer to removing a favourite: a null answer means the request failed and
 * goes to HttpErrorHandler, a stat other than 1 shows the server's message as a warning, and
 * success clears the flag and redraws the hotel info.
 */
package com.selvavik.hotel.view;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.BaseModel;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.ToastHelper;

/**
 * Marks the hotel no longer a favourite once the server has removed it.
 */
final class FavoriteRemoveCallback implements ResultCallback {
	private final HotelDetailInfoView view;

	FavoriteRemoveCallback(HotelDetailInfoView view) {
		this.view = view;
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		BaseModel answer = (BaseModel) result;
		if (answer == null) {
			HttpErrorHandler.handle(view.getContext(), e);
		} else if (answer.getStat() != 1) {
			ToastHelper.makeText(view.getContext(), answer.getMsg(), ToastHelper.TYPE_WARNING).show();
		} else {
			// The flag is cleared on the view's own hotel before setHotel so the redraw shows it
			// as not a favourite.
			view.hotel.isFavorite = 0;
			view.setHotel(view.hotel);
			ToastHelper.makeText(view.getContext(), "已取消收藏", ToastHelper.TYPE_INFO).show();
		}
	}
}
