/*
 * Lists the coupons passed in by start, with an extra first row for using none. Each row shows the
 * name and ￥value, or 不使用代金券 and an empty value for the none row. A tap posts the coupon at that
 * position, which is null for the first row, on the default EventBus and closes the screen. The
 * caller gets the choice through its subscription, not through an activity result.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavik.hotel.event.CouponSelectEvent;
import com.selvavik.hotel.model.Coupon;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The coupons an order may use. A pick (or "不使用代金券", none) is posted as a CouponSelectEvent and
 * the list closes.
 */
public class CouponListActivity extends InnBaseActivity implements AdapterView.OnItemClickListener {
	@InjectView(R.id.coupon_list)
	ListView listView;
	private final ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	/**
	 * The coupons travel as a serializable extra, and the transition animation is applied right
	 * after the start.
	 */
	public static void start(Activity activity, ArrayList<Coupon> coupons) {
		Intent intent = new Intent(activity, CouponListActivity.class);
		intent.putExtra("coupons", coupons);
		activity.startActivity(intent);
		ActivityAnimUtils.applyTransition(activity);
	}

	@Override
	protected String getPageName() {
		return "代金券选择页";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.coupon_list, false);
		setHeaderTitle("选择代金券");
		// The null placeholder takes position 0, so it must be added before addAll; each coupon
		// then sits one row below its index in the extra.
		coupons.add(null);
		coupons.addAll((ArrayList<Coupon>) getIntent().getSerializableExtra("coupons"));
		listView.setAdapter(new ArrayAdapter<Coupon>(this, R.layout.coupon_list_item, coupons) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.coupon_list_item, parent, false);
				Coupon coupon = getItem(position);
				((TextView) view.findViewById(R.id.coupon_name_tv)).setText(coupon == null ? "不使用代金券" : coupon.name);
				((TextView) view.findViewById(R.id.coupon_value_tv)).setText(coupon == null ? "" : "￥" + coupon.value);
				return view;
			}
		});
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The event carries the coupon at the tapped position, so row 0 posts null, and the second
		// argument is "0" for every pick.
		EventBus.getDefault().post(new CouponSelectEvent(coupons.get(position), "0"));
		finishWithAnimation();
	}
}
