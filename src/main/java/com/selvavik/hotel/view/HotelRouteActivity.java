/*
 * Shows one hotel's location on an AMap map view, with an info window that shows the hotel's
 * address. Tapping the info window calls AppUtil.navigateTo for that hotel. The activity passes
 * its lifecycle calls (create, save state, resume, pause, destroy) on to the map view, as the AMap
 * MapView requires. Once the map has loaded, a runnable is posted to run 100 ms later. Without a
 * hotel extra, the activity finishes before any content is set.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.selvavik.hotel.map.HuoliMapView;
import com.selvavik.hotel.map.MapHelper;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.svnday.view.R;

public class HotelRouteActivity extends InnBaseActivity implements
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {

    @InjectView(id = R.id.mapview)
    HuoliMapView mapView;

    Hotel hotel;

    @Override
    protected final String getPageName() {
        return "hotellocation";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hotel = (Hotel) getIntent().getSerializableExtra("hotel");
        // Every later method uses hotel, so without it the activity closes before setting content
        // or the map.
        if (hotel == null) {
            finish();
            return;
        }

        setContentView(R.layout.hotelroute_activity);
        setHeaderTitle("酒店位置");
        setBackListener((View.OnClickListener) null);

        // The map view must receive onCreate with the saved state before getMap and the listener
        // setup below.
        mapView.onCreate(savedInstanceState);
        // 设置地图
        MapHelper.setup(mapView);

        AMap mMap = mapView.getMap();
        // The activity itself handles map-loaded, info-window content and info-window clicks.
        mMap.setOnMapLoadedListener(HotelRouteActivity.this);
        mMap.setInfoWindowAdapter(HotelRouteActivity.this);
        mMap.setOnInfoWindowClickListener(HotelRouteActivity.this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These null checks keep the lifecycle calls from reaching a map view that was never set.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    public static final void launch(Context context, Hotel hotel) {
        Intent intent = new Intent(context, HotelRouteActivity.class);
        intent.putExtra("hotel", hotel);
        context.startActivity(intent);
    }

    @Override
    public void onMapLoaded() {
        InnmallApp.getInstance().postDelayed(new HotelRouteMapLoadedRunnable(this), 100L);

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false lets the map's default marker handling run as well.
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both callbacks return the same freshly built view, so whichever one the map asks for
        // shows the address.
        return createInfoWindowView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return createInfoWindowView();
    }

    /**
     * A new view is inflated on every call. Its text is the hotel's address, and hotel is non-null
     * here because onCreate finishes without it.
     */
    private View createInfoWindowView() {
        View view = LayoutInflater.from(this).inflate(R.layout.hotelroute_new_popup_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView nameTv = (TextView) view.findViewById(R.id.hotelName_tv);
        nameTv.setText(hotel.getAddress());

        return view;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        AppUtil.navigateTo(this, hotel);
    }

}
