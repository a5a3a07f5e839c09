/*
 * Handles the agreement company list for HotelDetailActivity. A null result goes to
 * HttpErrorHandler, and a stat other than 1 shows the server message as a warning toast. A good
 * list sets the company item's text, is kept in the item's tag, and is shown in a
 * StarHotelCropDialog.
 */
package com.selvavik.hotel.view;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.StarHotelCropList;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.ToastHelper;

/**
 * Keeps the loaded agreement companies on the company entry and shows them to pick from.
 */
final class CropListLoadedCallback implements ResultCallback {
	private final HotelDetailActivity fragment;

	CropListLoadedCallback(HotelDetailActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		StarHotelCropList list = (StarHotelCropList) result;
		if (list == null) {
			HttpErrorHandler.handle(task.getContext(), e);
		} else if (list.getStat() != 1) {
			ToastHelper.makeText(task.getContext(), list.getMsg(), ToastHelper.TYPE_WARNING).show();
		} else {
			fragment.companyItem.setSubText(list.createBindingText());
			fragment.companyItem.setTag(list);
			// The dialog opens on the fragment's activity with the same list that was just stored
			// in the tag.
			new StarHotelCropDialog(fragment.getActivity(), list).show();
		}
	}
}
