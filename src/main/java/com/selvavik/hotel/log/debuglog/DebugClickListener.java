/*
 * Listener for DebugActivity's second row; it keeps that activity, and onClick runs no statements.
 */
package com.selvavik.hotel.log.debuglog;

import android.view.View;

final class DebugClickListener implements View.OnClickListener {

	DebugClickListener(DebugActivity debugActivity) {
		this.activity = debugActivity;
	}

	final DebugActivity activity;

	@Override
	public final void onClick(View v) {
	}
	
}
