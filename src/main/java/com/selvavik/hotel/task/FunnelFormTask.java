package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.protocol.ProtocolApi;

/**
 * Loads the filter form (a FunnelForm) for a place: the brands, prices and star levels of the
 * hotels there.
 */
public class FunnelFormTask extends AsyncLoadTask {
	private final InnLocation location;

	public FunnelFormTask(Context context, InnLocation location) {
		super(context);
		this.location = location;
	}

	@Override
	protected Object loadData() throws Exception {
		return ProtocolApi.getFunnelForm(location);
	}
}
