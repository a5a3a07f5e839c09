/*
 * Builds 90 date strings starting today and lists them with weekday and today/tomorrow marks. The
 * in and out fields hold the selection. onItemClick either completes the stay, when a check-in is
 * set, no check-out is set and the tapped day is later, or starts a new check-in and clears out.
 * DayAdapter checks every row from in to out, or only the in row while out is null.
 */
package com.selvavik.hotel.view;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Picks a stay among the next 90 days: the first tap is the check-in, a tap on a later day the
 * check-out, which returns both as "contentValues" (beginDate, endDate, yyyy-MM-dd). The stay
 * passed in ("in", "out") shows checked.
 */
public class CalendarActivity extends InnBaseActivity implements AdapterView.OnItemClickListener {
	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	@InjectView(id = R.id.calendar_tip)
	TextView tipText;
	@InjectView(id = R.id.calendar_list)
	ListView listView;

	/**
	 * Dates as yyyy-MM-dd strings, which keep their date order under String.compareTo.
	 */
	final ArrayList<String> days = new ArrayList<String>();
	String in;
	String out;

	/**
	 * Hands the current stay to the calendar; the result comes back to the fragment under
	 * requestCode.
	 */
	public static void startForResult(Fragment fragment, int requestCode, String in, String out) {
		Intent intent = new Intent(fragment.getActivity(), CalendarActivity.class);
		intent.putExtra("in", in);
		intent.putExtra("out", out);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected String getPageName() {
		return "calendar";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_activity);
		setHeaderTitle("选择日期");
		setBackListener(null);
		in = getIntent().getStringExtra("in");
		out = getIntent().getStringExtra("out");
		Calendar day = Calendar.getInstance();
		// Steps one Calendar forward a day at a time, so month and year ends roll over; the 90
		// rows run from today to the 89th day after it.
		for (int i = 0; i < 90; i++) {
			days.add(DateUtil.format(day.getTime(), "yyyy-MM-dd"));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		tipText.setText("请选择入住日期");
		listView.setAdapter(new DayAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String day = days.get(position);
		// The stay completes only when a check-in is set, no check-out is set, and the tapped day
		// comes after the check-in. When both in and out were passed in, the first tap always
		// starts a new check-in; tapping the check-in day or an earlier day moves the check-in
		// there.
		if (out == null && in != null && day.compareTo(in) > 0) {
			out = day;
			ContentValues values = new ContentValues();
			values.put("beginDate", in);
			values.put("endDate", out);
			setResult(RESULT_OK, new Intent().putExtra("contentValues", values));
			finish();
			return;
		}
		in = day;
		out = null;
		tipText.setText("请选择离店日期");
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	private final class DayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public String getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.calendar_day_item, parent, false));
			String day = days.get(position);
			Calendar date = Calendar.getInstance();
			date.setTime(DateUtil.parseDate(day, "yyyy-MM-dd"));
			// Position 0 is today and position 1 is tomorrow, because days starts at today.
			String mark = position == 0 ? " 今天" : position == 1 ? " 明天" : "";
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, hence the minus one to index
			// WEEKDAYS.
			view.setText(DateUtil.format(date.getTime(), "MM月dd日 ") + WEEKDAYS[date.get(Calendar.DAY_OF_WEEK) - 1] + mark);
			// With only in set, only that row is checked; with both set, every day from in to out
			// inclusive is checked.
			view.setChecked(in != null && (day.equals(in) || out != null && day.compareTo(in) >= 0 && day.compareTo(out) <= 0));
			return view;
		}
	}
}
