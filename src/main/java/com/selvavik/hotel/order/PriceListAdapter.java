/*
 * Turns two encoded price strings into key-value rows for the price detail list. Both strings are
 * parsed once in the constructor into a single list, price entries first and then extra entries.
 * getView shows each entry's key on the left and its value on the right of a recycled row.
 */
package com.selvavik.hotel.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvavik.hotel.model.KeyValueModel;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.ViewInjector;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

final class PriceListAdapter extends BaseAdapter
{
	Context context;
	private ArrayList<KeyValueModel> items;

	public PriceListAdapter(Context context, String priceInfo, String extraPriceInfo)
	{
		this.context = context;
		// items has no initializer, so it is always null here and a new list is always created.
		if(items == null)
		{
			items = new ArrayList<KeyValueModel>(5);
		}

		// entries are separated by "###", key and value by "`"
		if(!TextUtils.isEmpty(priceInfo))
		{
			String[] priceDetails = priceInfo.split("###");
			if(priceDetails != null)
			{
				for(String detail : priceDetails)
				{
					if(TextUtils.isEmpty(detail) || !detail.contains("`"))
						continue;

					String[] specialPrice = detail.split("`");
					// Price entries need exactly one backquote: "a`1" gives key a and value 1,
					// while "a`1`2" splits into three parts and is dropped. Because split discards
					// trailing empty strings, "a`" yields one part and is dropped too.
					if(specialPrice != null && specialPrice.length == 2)
					{
						KeyValueModel model = new KeyValueModel();
						model.setKey(specialPrice[0]);
						model.setValue(specialPrice[1]);
						items.add(model);
					}
				}
			}
		}

		if(!TextUtils.isEmpty(extraPriceInfo))
		{
			String[] details = extraPriceInfo.split("###");
			if(details != null)
			{
				for(String detail : details)
				{
					if(TextUtils.isEmpty(detail) || !detail.contains("`"))
						continue;

					String[] specialPrice = detail.split("`");
					// Extra entries are looser: any split with two or more parts is kept and
					// everything after the second part is ignored, so "a`1`2" yields key a and
					// value 1.
					if(specialPrice.length < 2)
						continue;

					KeyValueModel model = new KeyValueModel();
					model.setKey(specialPrice[0]);
					model.setValue(specialPrice[1]);
					items.add(model);
				}
			}
		}
	}

	@Override
	public int getCount()
	{
		return ListUtil.size(items);
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PriceItemViewHolder holder;
		if(convertView == null)
		{
			LayoutInflater infalter = LayoutInflater.from(context);
			convertView = infalter.inflate(R.layout.order_price_summery_item, parent, false);
			holder = new PriceItemViewHolder(this);
			ViewInjector.inject(holder, convertView, 1);
			// Strike-through is enabled once, when the row is created, so recycled rows keep it.
			holder.middleText.enableStrikeThru();
			convertView.setTag(holder);
		}
		else
		{
			holder = (PriceItemViewHolder)convertView.getTag();
		}

		KeyValueModel price = (KeyValueModel)getItem(position);
		if(price != null)
		{
			holder.leftText.setText(price.getKey());
			holder.rightText.setText(price.getValue());
		}
		return convertView;
	}
}
