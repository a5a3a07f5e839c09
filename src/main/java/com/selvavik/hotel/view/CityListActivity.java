/*
 * Loads all cities from ProtocolApi in the background and flattens them into rows: an optional
 * current-position section, a hot section, then one section per letter. The adapter uses two view
 * types, header Strings and the other rows, and disables the headers. The index bar's toast text
 * is watched, and its value is looked up among the header strings to scroll the list.
 */
package com.selvavik.hotel.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.model.City;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a city: the user's position ("当前", returned as "currentCity"), the hot cities ("热门") and
 * every city by initial (returned as "city"). The index bar jumps to a section.
 */
public class CityListActivity extends InnBaseActivity implements ResultCallback, AdapterView.OnItemClickListener {
	@InjectView(id = R.id.city_list)
	ListView listView;
	@InjectView(id = R.id.city_index)
	IndexScrollBar indexBar;

	/** Section titles (String) followed by their rows (City, or the position as InnLocation). */
	final ArrayList<Object> rows = new ArrayList<Object>();

	@Override
	protected String getPageName() {
		return "citylist";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.city_list_activity, true);
		setHeaderTitle("选择城市");
		setBackListener(null);
		listView.setOnItemClickListener(this);
		// The index bar reports its section through the toast text; the list jumps only when that
		// text equals a header row.
		indexBar.toastText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// indexOf compares the text with each row, so only header strings can match; a
				// letter that has no section is ignored.
				int section = rows.indexOf(s.toString());
				if (section >= 0) {
					listView.setSelection(section);
				}
			}
		});
		load();
	}

	@Override
	protected void searchWithCurrentLocation() {
		showLoading();
		load();
	}

	/**
	 * Shared by onCreate and searchWithCurrentLocation; each result rebuilds rows from scratch.
	 */
	private void load() {
		AsyncLoadTask task = new AsyncLoadTask(this) {
			@Override
			protected Object loadData() throws Exception {
				return ProtocolApi.getCities();
			}
		};
		task.setCallback(this);
		TaskManager.execute(task);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		if (result == null) {
			showErrorMessage(HttpErrorHandler.getErrorMessage(this, e), null);
			return;
		}
		List<City> cities = (List<City>) result;
		// Cleared first, so that a reload does not append a second copy of every section.
		rows.clear();
		// The current section appears only when a last location is known.
		InnLocation here = InnmallApp.getInstance().locationManager.getLastLocation();
		if (here != null) {
			rows.add("当前");
			rows.add(here);
		}
		// A hot city is listed both here and again under its letter below.
		rows.add("热门");
		for (City city : cities) {
			if (city.hot) {
				rows.add(city);
			}
		}
		// Starts as null, so the first city always opens a section. A header is added whenever the
		// letter differs from the one before it, so letters A, A, B give headers A and B, while A,
		// B, A give A, B and a second A.
		String letter = null;
		for (City city : cities) {
			if (!city.letter.equals(letter)) {
				letter = city.letter;
				rows.add(letter);
			}
			rows.add(city);
		}
		// A new adapter is set on each load, and it reads the rebuilt rows.
		listView.setAdapter(new CityAdapter());
		showContent();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object row = rows.get(position);
		// Header rows carry no result, so a tap on one does nothing.
		if (row instanceof String) {
			return;
		}
		Intent data = new Intent();
		// A city is returned under "city" and the position under "currentCity", so the caller
		// tells them apart by the extra's name.
		if (row instanceof City) {
			data.putExtra("city", (City) row);
		} else {
			data.putExtra("currentCity", (InnLocation) row);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	private final class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make recycling hand header views only to header rows and item views
			// only to other rows, so the layout inflated in getView matches the row.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position) instanceof String ? 0 : 1;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItemViewType(position) == 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object row = rows.get(position);
			TextView view = (TextView) (convertView != null ? convertView : getLayoutInflater().inflate(
					row instanceof String ? R.layout.city_list_header : R.layout.city_list_item, parent, false));
			if (row instanceof String) {
				view.setText((String) row);
			} else if (row instanceof City) {
				view.setText(((City) row).cityName);
			} else {
				InnLocation here = (InnLocation) row;
				// A position with no city name reads 我的位置.
				view.setText(here.getCity() != null ? here.getCity() : "我的位置");
			}
			return view;
		}
	}
}
