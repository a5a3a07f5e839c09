/*
 * Loads the places for a city from ProtocolApi in the background and lists those whose address
 * contains the typed text. onCreate starts the load through searchWithCurrentLocation. onResult
 * stores the full list in places and then runs the same filter that afterTextChanged uses, so text
 * typed before the load finishes still applies. The adapter reads only shown, which the filter
 * rebuilds, and a tap returns the shown entry at the tapped position.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a landmark or district of the city of the place given ("cityName", an InnLocation); the
 * text typed narrows the list. Returns the place as "inLocation" and "city-name" as "sitename".
 */
public class AdwordsActivity extends InnBaseActivity implements ResultCallback, AdapterView.OnItemClickListener, TextWatcher {
	@InjectView(id = R.id.adwords_input)
	EditText input;
	@InjectView(id = R.id.adwords_list)
	ListView listView;

	/**
	 * The place passed in as "cityName", handed unchanged to ProtocolApi.getPlaces.
	 */
	InnLocation place;
	/**
	 * Every loaded place, in the order the server sent them; it starts empty, so filtering before
	 * the load shows nothing.
	 */
	List<InnLocation> places = new ArrayList<InnLocation>();
	/**
	 * The places that match the typed text; both the adapter and onItemClick index into this list,
	 * so it changes only together with notifyDataSetChanged.
	 */
	final ArrayList<InnLocation> shown = new ArrayList<InnLocation>();

	@Override
	protected String getPageName() {
		return "keyword";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		place = (InnLocation) getIntent().getSerializableExtra("cityName");
		setContentLayout(R.layout.adwords_activity, true);
		setHeaderTitle("地标/商圈");
		setBackListener(null);
		listView.setAdapter(new PlaceAdapter());
		listView.setOnItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.adwords_empty));
		input.addTextChangedListener(this);
		searchWithCurrentLocation();
	}

	@Override
	protected void searchWithCurrentLocation() {
		// The loading state is shown before the task runs, and onResult replaces it with the
		// content or an error.
		showLoading();
		AsyncLoadTask task = new AsyncLoadTask(this) {
			@Override
			protected Object loadData() throws Exception {
				return ProtocolApi.getPlaces(place);
			}
		};
		task.setCallback(this);
		TaskManager.execute(task);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		// A null result means the load failed; the message comes from the exception and is shown
		// with no retry listener.
		if (result == null) {
			showErrorMessage(HttpErrorHandler.getErrorMessage(this, e), null);
			return;
		}
		places = (List<InnLocation>) result;
		if (!places.isEmpty()) {
			// The title takes the city of the first place, so places from city X give the title
			// X·地标/商圈.
			setHeaderTitle(places.get(0).getCity() + "·地标/商圈");
		}
		// Reapplies the current text to the new list; an empty box keeps every place, because
		// every address contains the empty string.
		afterTextChanged(input.getText());
		showContent();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		shown.clear();
		for (InnLocation p : places) {
			// The typed text is trimmed and then matched anywhere in the address, so typing " 路 "
			// keeps every address that contains 路.
			if (p.getAddress().contains(s.toString().trim())) {
				shown.add(p);
			}
		}
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InnLocation picked = shown.get(position);
		picked.setType(3);
		Intent data = new Intent();
		data.putExtra("inLocation", picked);
		// sitename joins city and address with a hyphen: city A and address B give "A-B".
		data.putExtra("sitename", picked.getCity() + "-" + picked.getAddress());
		setResult(RESULT_OK, data);
		finish();
	}

	private final class PlaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public InnLocation getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is reused, otherwise adwords_item is inflated; the root of
			// that layout must be a TextView for the cast to hold.
			TextView view = (TextView) (convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.adwords_item, parent, false));
			view.setText(shown.get(position).getAddress());
			return view;
		}
	}
}
