package com.selvavik.hotel.events;

import com.selvavik.hotel.model.StarHotelCropList;

/**
 * A brand's agreement companies after a change of the bound one; refresh asks for the rooms to
 * reload with the new prices.
 */
public class CompanyBindEvent {
	public final StarHotelCropList cropList;
	public final boolean refresh;

	public CompanyBindEvent(StarHotelCropList cropList, boolean refresh) {
		this.cropList = cropList;
		this.refresh = refresh;
	}
}
