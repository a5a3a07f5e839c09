/*
 * Shows a hotel's room groups in an expandable list with floating group headers, every group
 * expanded. The hotel and the stay dates come from the intent. A RESULT_OK answer to request 1
 * reloads the rooms through HotelDetailTask, whose answer arrives as a RoomGroupEvent on the main
 * thread. That event is matched by hotel id and dates, and either rebuilds the list or shows an
 * error with retry.
 */
package com.selvavik.hotel.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;
import com.selvavik.hotel.task.HotelDetailTask;
import com.selvavik.hotel.task.RoomGroupEvent;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.FloatingGroupExpandableListView;
import com.selvavik.hotel.widget.FloatingGroupExpandableListView.FloatingGroupAdapter;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

public class HoteldetailRoomsActivity extends InnBaseActivity {
	Hotel hotel;
	Room room;
	String checkIn;
	String checkOut;
	int roomNum;
	@InjectView(id = R.id.listview)
	FloatingGroupExpandableListView roomListView;
	RoomListAdapter adapter;

	@Override
	protected final String getPageName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hotel = (Hotel) getIntent().getSerializableExtra("hotel");
		room = (Room)getIntent().getSerializableExtra("room");
		checkIn = getIntent().getStringExtra("in");
		checkOut = getIntent().getStringExtra("out");
		// Defaults to 1 room when the intent has no count.
		roomNum = getIntent().getIntExtra("roomnum", 1);
		
		setContentView(R.layout.hoteldetail_room_activity);
		setHeaderTitle("客房选择");
		setBackListener((View.OnClickListener) null);
		// 加入房间的按钮
		titleBar.getRightButton().setIcon(R.drawable.titlebar_add_img).setListener(new RoomAddClickListener(this));

		roomListView.setup();
		roomListView.setOnGroupClickListener(new RoomGroupClickListener(this));
		// The first list is built from the hotel passed in the intent, without any request.
		setupRoomList();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Builds a new adapter each time, wraps it for floating headers and expands every group, so a
	 * reload also restores the expanded state.
	 */
	private void setupRoomList() {
		showContent();
		adapter = new RoomListAdapter(this);

		roomListView.setAdapter(new FloatingGroupAdapter(adapter));
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			roomListView.expandGroup(i);
		}
	}

	/**
	 * The result arrives as a RoomGroupEvent through EventBus, not as a return value.
	 */
	final void loadRooms() {
		showLoading();
		HotelDetailTask task = new HotelDetailTask(this, "", hotel.getHid(), checkIn, checkOut,
				"2", "", false);
		// The task's own progress is turned off because showLoading already covers the screen.
		task.setShowProgress(false);
		task.setRefresh(true);
		TaskManager.getInstance();
		TaskManager.execute(task);
	}

	public void onEventMainThread(RoomGroupEvent event) {
		// Events for other hotels are ignored. Room groups are applied only when both dates match,
		// so a reply for another stay is dropped. Errors are shown whatever the dates.
		if (null != event && TextUtils.equals(hotel.getHid(), event.hotelId)) {
			if (event.roomGroup != null) {
				if (TextUtils.equals(event.checkIn, checkIn)
						&& TextUtils.equals(event.checkOut, checkOut)) {
					if (hotel == null)
						hotel = new Hotel();
					hotel.setRoomGroup(event.roomGroup);
					setupRoomList();
				}

			} else {
				String tip = event.message;
				showErrorMessage(
						(TextUtils.isEmpty(tip)
								? HttpErrorHandler
										.getErrorMessage(this, event.error)
								: tip),
						new RetryClickListener(this));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only request 1 with RESULT_OK triggers a reload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				loadRooms();
				break;
			}
		}
	}

	@Override
	protected final void finishWithAnimation() {
		super.finishWithAnimation();

		// Applies the top-to-bottom exit animation after the base class finishes.
		ActivityAnimUtils.applyTransition(this, R.anim.activity_nochange,
				R.anim.activity_top2bottom);
	}
}
