package com.selvavik.hotel.widget;

import android.content.DialogInterface;

/**
 * Base of the ConfirmDialog button listeners.
 */
public abstract class ClickListener implements DialogInterface.OnClickListener {
	public ClickListener() {
	}
}
