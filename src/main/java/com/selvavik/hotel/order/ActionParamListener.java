package com.selvavik.hotel.order;

import com.selvavik.hotel.model.ActionParam;
import com.selvavik.hotel.widget.LoadingDialog;

/**
 * Gets the booking params of a room, on the main thread, with the progress dialog to carry on (may
 * be null).
 */
public interface ActionParamListener {
	void onActionParam(ActionParam actionParam, LoadingDialog dialog);
}
