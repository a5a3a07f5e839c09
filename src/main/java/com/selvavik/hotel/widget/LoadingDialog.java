package com.selvavik.hotel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.selvavik.svnday.view.R;

/**
 * A small progress dialog with a message. The cancel listener, when given, runs when the user
 * backs out of it.
 */
public class LoadingDialog extends Dialog {
	private final TextView messageView;

	public LoadingDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
		super(context, R.style.loadingDialog);
		setContentView(R.layout.loading_dialog);
		messageView = (TextView) findViewById(R.id.loading_msg);
		setMessage(message);
		setCanceledOnTouchOutside(false);
		setOnCancelListener(cancelListener);
	}

	public void setMessage(String message) {
		messageView.setText(message == null ? "" : message);
	}

}
