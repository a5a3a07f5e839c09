/*
 * Places a marker for the booked hotel on OrderSuccessActivity's AMap and centers the camera on it
 * at zoom 17. The hotel's coordinates are read twice, once into an InnLocation for
 * MapHelper.moveCamera and once into the LatLng for the marker.
 */
package com.selvavik.hotel.order;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.map.MapHelper;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.svnday.view.R;

final class HotelMarkerRunnable implements Runnable
{
	final OrderSuccessActivity activity;

	HotelMarkerRunnable(OrderSuccessActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		AMap aMap = activity.mapView.getMap();
		InnLocation hotelLocation = new InnLocation();
		hotelLocation.setLatitude(activity.hotel.getLat());
		hotelLocation.setLongitude(activity.hotel.getLnt());
		// The marker icon is an ImageView sized 25dp square, converted to pixels with dip2px and
		// rendered into a bitmap by BitmapDescriptorFactory.fromView.
		ImageView imageView = new ImageView(activity);
		int bound = AppUtil.dip2px(activity, 25F);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bound, bound);
		imageView.setLayoutParams(params);
		imageView.setImageResource(R.drawable.map_hotel_normal);
		Marker starMarker = aMap.addMarker( (new MarkerOptions()).position(new LatLng(activity.hotel.getLat(), activity.hotel.getLnt())).icon(BitmapDescriptorFactory.fromView(imageView)));
		starMarker.setTitle("hotel");
		starMarker.showInfoWindow();
		MapHelper.moveCamera(activity.mapView, hotelLocation, 17F);
	}
}
