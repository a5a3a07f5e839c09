/*
 * Offers a brand's agreement companies as a list dialog, marking the one already bound. Tapping a
 * row starts a StarHotelCropTask with this dialog as its callback, and the dialog closes at once.
 * When the task answers, onResult reports a network error, shows the server's message, or posts
 * the new list as a CompanyBindEvent.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.selvavik.hotel.events.CompanyBindEvent;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.KeyValueModel;
import com.selvavik.hotel.model.StarHotelCropList;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.StarHotelCropTask;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.hotel.widget.ToastHelper;

import de.greenrobot.event.EventBus;

/**
 * The agreement companies of a brand to pick from: tapping one binds it (the bound one unbinds),
 * and the rooms are reloaded with its prices through CompanyBindEvent.
 */
final class StarHotelCropDialog extends ConfirmDialog implements DialogInterface.OnClickListener, ResultCallback {
	private final Activity activity;
	private final StarHotelCropList cropList;

	StarHotelCropDialog(Activity activity, StarHotelCropList cropList) {
		super(activity);
		this.activity = activity;
		this.cropList = cropList;
		setTitle("协议公司");
		// With no companies the dialog shows only a message and the cancel button, so onClick is
		// never reached with an empty list.
		if (ListUtil.size(cropList.companies) == 0) {
			setMessage("该品牌暂无协议公司");
		} else {
			String[] names = new String[cropList.companies.size()];
			for (int i = 0; i < names.length; i++) {
				KeyValueModel company = cropList.companies.get(i);
				// The row index matches the companies index, which onClick relies on to find the
				// tapped company's key.
				names[i] = company.key.equals(cropList.bind_key) ? company.value + "（已绑定）" : company.value;
			}
			setItems(names, this);
		}
		setNegativeButton("取消", null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String key = cropList.companies.get(which).key;
		// Tapping the company that is already bound sends an empty key instead of its own.
		StarHotelCropTask task = new StarHotelCropTask(activity, cropList.brand_type, key.equals(cropList.bind_key) ? "" : key);
		task.setProgressMessage("正在绑定...");
		task.start(this);
		// The callback is this dialog, but onResult works only through the activity and the
		// EventBus, so dismissing right after start does not stop the result from being handled.
		dismiss();
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		StarHotelCropList list = (StarHotelCropList) result;
		if (list == null) {
			HttpErrorHandler.handle(activity, e);
		} else if (list.getStat() != 1) {
			ToastHelper.makeText(activity, list.getMsg(), ToastHelper.TYPE_WARNING).show();
		} else {
			EventBus.getDefault().post(new CompanyBindEvent(list, true));
		}
	}
}
