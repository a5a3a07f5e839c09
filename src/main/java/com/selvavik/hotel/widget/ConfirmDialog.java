/*
 * Builds a themed dialog from a fixed layout and fills in the title, message, item list and
 * buttons on demand. Each setter also makes its part visible, and setting either button shows the
 * shared button row. Clicks go to standard DialogInterface listeners, with this dialog and a which
 * value.
 */
package com.selvavik.hotel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavik.svnday.view.R;

/**
 * The app's dialog: a title, a message or a list of items, and up to two buttons. A button
 * without a listener only closes the dialog.
 */
public class ConfirmDialog extends Dialog {
	private final TextView titleView;
	private final TextView messageView;
	private final ListView itemList;
	private final TextView positiveButton;
	private final TextView negativeButton;

	public ConfirmDialog(Context context) {
		super(context, R.style.confirmDialog);
		setContentView(R.layout.confirm_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		itemList = (ListView) findViewById(R.id.dialog_list);
		positiveButton = (TextView) findViewById(R.id.dialog_positive);
		negativeButton = (TextView) findViewById(R.id.dialog_negative);
	}

	/**
	 * This is an overload for String only; a title passed as another CharSequence, or as a
	 * resource id, reaches Dialog's own setTitle and not this view.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}


	/**
	 * The listener gets the clicked row's position as which. Picking a row does not close the
	 * dialog, so the listener must dismiss it if needed.
	 */
	public void setItems(String[] items, final DialogInterface.OnClickListener listener) {
		itemList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.confirm_dialog_item, items));
		itemList.setVisibility(View.VISIBLE);
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onClick(ConfirmDialog.this, position);
			}
		});
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void setButton(TextView button, String text, final DialogInterface.OnClickListener listener,
			final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		findViewById(R.id.dialog_buttons).setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener, the dialog stays open until the listener dismisses it.
				if (listener != null) {
					listener.onClick(ConfirmDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}
}
