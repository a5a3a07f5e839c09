/*
 * Hotel search map: it draws hotels as markers, lets the user pick a search point by tapping or
 * dragging the map, and reports that point to the host screen. Map, gesture, zoom and location
 * callbacks all write into one shared searchState (a location plus a source code), and
 * saveSearchState hands that object to the host. The host calls applySearchOption with the hotels
 * it found, which are filtered by distance from the search location and then drawn and zoomed to,
 * or put to the user in a dialog. Reverse geocoding turns the chosen point into a short address
 * for the centre marker. The date and keyword labels are updated through messages posted to a
 * Handler.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selvavik.hotel.event.MapRefreshEvent;
import com.selvavik.hotel.event.UserInfoEvent;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.location.LocationListener;
import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.map.HuoliMapView;
import com.selvavik.hotel.map.MapGestureListener;
import com.selvavik.hotel.map.MapHelper;
import com.selvavik.hotel.map.MapManager;
import com.selvavik.hotel.map.MapZoomListener;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.task.FunnelFormTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.utility.HotelUtil;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.HotelSearchActivity.SearchOption;
import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.hotel.widget.InnImageView;
import com.selvavik.hotel.widget.LoadingDialog;
import com.selvavik.hotel.widget.MainNoticeView;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Handles clicks, camera animations, map load, geocoding, location, gestures and zoom; onCreate
 * and the locate click register the fragment as the listener for these.
 */
public class HotelMapFragment extends InnFragment implements View.OnClickListener,
        AMap.CancelableCallback, AMap.OnMapLoadedListener,
        GeocodeSearch.OnGeocodeSearchListener, LocationListener, MapGestureListener,
        MapZoomListener {

    @InjectView(id = R.id.mapview)
    HuoliMapView mapView;

    @InjectView(id = R.id.location_img)
    InnImageView locationImage;

    MapManager mapManager;

    @InjectView(id = R.id.ly_tool_title)
    View toolTitleLayout;
    @InjectView(id = R.id.ly_tool_date)
    View dateLayout;
    @InjectView(id = R.id.ly_tool_keyword)
    View keywordLayout;
    @InjectView(id = R.id.txt_tool_date)
    TextView dateText;
    @InjectView(id = R.id.txt_tool_keyword)
    TextView keywordText;
    @InjectView(id = R.id.notice_view)
    MainNoticeView noticeView;

    /**
     * Valid hotels from the last non-empty result passed to applySearchOption; onZoomChanged draws
     * extra hotels from this list.
     */
    ArrayList<Hotel> hotels;
    /**
     * The hotels currently drawn on the map. onZoomChanged grows this list in place, and
     * MapRefreshEvent draws it again.
     */
    ArrayList<Hotel> filteredHotels;
    /**
     * Location from the last applied SearchOption. It is compared by city with the next search and
     * used as the zoom and centre reference.
     */
    InnLocation searchLocation;
    /**
     * The point reported to the host. Its source is set to 1 for a drag, 2 for a tap or a
     * booking-date change, and 3 for a location fix.
     */
    LocationResult searchState;
    /**
     * Camera saved before the hotel detail opens, so that MapRefreshEvent can move the map back to
     * it.
     */
    CameraPosition cameraPosition;

    LoadingDialog loadingDialog;
    ConfirmDialog messageDialog;

    private GeocodeSearch geocoder;
    /**
     * Comes from newInstance or onAttach. It enables the city button once the map loads and
     * receives the city part of a keyword result.
     */
    MapCallback mapCallback;

    public static HotelMapFragment newInstance(MapCallback mapCallback) {
        HotelMapFragment fragment = new HotelMapFragment();
        fragment.mapCallback = mapCallback;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system restores is not made through newInstance; its screen is the
        // callback.
        if (mapCallback == null && context instanceof MapCallback) {
            mapCallback = (MapCallback) context;
        }
    }

    /**
     * Request codes for onActivityResult and message codes for the label handler. calendarRequest
     * and adwordsRequest are the codes this fragment starts activities with.
     */
    public final int bookingDateRequest = 11;
    public final int locationRequest = 16;
    public final int dateMessageWhat = 17;
    public final int keywordMessageWhat = 18;

    private final int calendarRequest = 0x102;
    private final int adwordsRequest = 0x103;

    /**
     * Recomputed by updateMapMode: 0 while no marker is visible or a location fix is awaited,
     * otherwise 1.
     */
    public int mapMode = 0;
    /**
     * Set true by a drag or a zoom, and false by a tap, a location move or a keyword result.
     * applySearchOption reframes the map only while it is false.
     */
    boolean movedByUser = false;
    /**
     * Set by the locate button. Once it is set, onLocationResult moves the map to each fresh fix.
     */
    boolean locatingStarted = false;
    /**
     * True from the locate click until a drag or a type 3 centre marker ends it. While true,
     * updateMapMode reports mode 0.
     */
    boolean waitingForLocation = false;
    /**
     * Date and keyword labels are posted here, so their text is set from the handler's message
     * loop and not from the caller.
     */
    private Handler handler = new MessageHandler(this);

    @Override
    protected final String getPageName() {
        return null;
    }

    protected static void init() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs each lifecycle step forwarded to it, so resume, pause, destroy and
        // state saving are all passed on.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Cancels a pending toast so it cannot pop up over the next screen.
        ToastHelper.cancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapManager.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made by the locate click and onCreate, after which the map is
        // destroyed.
        InnmallApp.getInstance().locationManager.removeLocationListener(this);
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // searchState must exist before the SearchOption block below, which writes its location.
        searchState = new LocationResult();
        // mapView is used on the next line, so the layout has to be set first.
        setContentLayout(R.layout.hotel_search_map_fragment);
        mapView.onCreate(savedInstanceState);

        MapHelper.setup(mapView);
        mapManager = new MapManager(mapView, getActivity());
        mapManager.setListener(this);

        AMap map = mapView.getMap();
        map.setOnMapLoadedListener(this);
        // Touches go to mapView, which reports taps, drags and zooms back through the gesture
        // listener set next.
        map.setOnMapTouchListener(mapView);
        mapView.setGestureListener(this);

        locationImage.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        keywordLayout.setOnClickListener(this);
        toolTitleLayout.findViewById(R.id.high_star_level_img).setOnClickListener(this);

        // The shared geocoder; its reverse results arrive in onRegeocodeSearched.
        geocoder = new GeocodeSearch(getActivity());
        geocoder.setOnGeocodeSearchListener(this);

        // The initial dates and location come from the host's SearchOption. When showFavorite is
        // set, the map starts clear and the saved point is reverse geocoded to label the centre
        // marker.
        if (host != null) {
            SearchOption searchOption = ((HotelSearchActivity) host).searchOption;
            if (searchOption != null) {
                sendDateText(searchOption.in, searchOption.out);

                if (searchOption.loc != null) {
                    searchState.location = searchOption.loc;
                    if (searchOption.showFavorite) {
                        mapManager.clearMarkers();
                        reverseGeocode(searchState.location.getLatitude(),
                                searchState.location.getLongitude());
                    }
                }
            }
        }

        // Delivers MapRefreshEvent and UserInfoEvent to the onEventMainThread methods; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Uses the given location or, when it is null, the last known fix. It shows the location and
     * sends its city to the host. It does nothing before onCreate or when no location is known at
     * all.
     */
    protected final void updateLocation(InnLocation location) {
        if (searchState != null) {
            if (location != null) {
                searchState.location = location;
            } else {
                searchState.location = InnmallApp.getInstance().locationManager.getLastLocation();
            }
            if (searchState.location != null) {
                mapView.showLocation(searchState.location, false);
                if (host != null) {
                    ((HotelSearchActivity) host)
                            .sendCityMessage(searchState.location.getCity());
                }
            }
        }
    }

    /**
     * Moves only the user marker. It is skipped for a null fix or before mapManager exists.
     */
    protected final void refreshMapLocation(InnLocation location) {
        if (location == null || mapManager == null) {
            return;
        }
        mapManager.updateUserMarker(location);
    }

    /**
     * Builds the stay label. A check-in of today gives the today prefix and the night count; any
     * other check-in gives a month/day form and the night count, for example a two-night stay from
     * another day shows that day's month and day followed by 2. Nothing is sent if either date is
     * empty or a date fails to parse.
     */
    private void sendDateText(String inDate, String outDate) {
        if (TextUtils.isEmpty(inDate)) {
            return;
        }
        if (!TextUtils.isEmpty(outDate)) {
            try {
                String todayStr = DateUtil.today("yyyy-MM-dd");
                String msg = "";
                if (TextUtils.equals(todayStr, inDate)) {
                    msg = "今天(住"
                            + DateUtil.formatDays(inDate, outDate,
                            "yyyy-MM-dd") + "晚)";
                } else {
                    msg += (!TextUtils.isEmpty(inDate)) ? DateUtil.format(
                            DateUtil.parseDate(inDate, "yyyy-MM-dd"),
                            "MM月dd日") : "";
                    msg += "(住"
                            + DateUtil.formatDays(inDate, outDate,
                            "yyyy-MM-dd") + "晚)";
                }
                Message message = Message.obtain();
                message.what = dateMessageWhat;
                message.obj = msg;
                handler.sendMessage(message);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts the keyword label text. An empty string is sent when a keyword result has no usable
     * coordinates.
     */
    public final void sendKeyword(final String keyword) {
        Message message = Message.obtain();
        message.what = keywordMessageWhat;
        message.obj = keyword;
        handler.sendMessage(message);
    }

    /**
     * Takes the host's search result. It draws and zooms to nearby hotels, asks the user when none
     * are near, or only redraws when the user has moved the map since the last reset.
     */
    public final void applySearchOption(ArrayList<Hotel> hotels,
            SearchOption searchOption) {

        // While the user has not dragged or zoomed, the result is allowed to move the camera.
        boolean inMapMode = (!movedByUser);
        InnLocation currentCity = InnmallApp.getInstance().locationManager.getLastLocation();
        InnLocation searchCity = searchOption.loc;
        int category = searchOption.categoty;

        // Same city means the new search city matches the previous search's city or the current
        // fix's city. zoomToHotels then frames around the search point and not all hotels.
        boolean sameCity = false;
        if (searchCity != null) {
            if (searchLocation != null
                    && TextUtils.equals(searchLocation.getCity(),
                    searchCity.getCity())) {
                sameCity = true;
            } else if (currentCity != null
                    && TextUtils.equals(currentCity.getCity(),
                    searchCity.getCity())) {
                sameCity = true;
            }
        }
        // Assigned only after the comparison, so the comparison above sees the previous search.
        searchLocation = searchCity;

        // A null or empty result hides the overlays and may recentre on the search point.
        if (hotels != null && hotels.size() != 0) {
            this.hotels = HotelUtil.filterValid(hotels);

            ArrayList<Hotel> filteredHotels = null;
            // Category 0 keeps hotels within 4000 of the search point, or the wider 15000 set when
            // fewer than 3 are near. For example, 2 near and 5 wide gives the 5, 1 near and 1 wide
            // gives null, and 3 or more near keeps the near list. Without a search city the result
            // is null.
            if (category == 0) {
                filteredHotels = null;
                if (this.hotels != null && searchCity != null) {
                    filteredHotels = new ArrayList<Hotel>();
                    ArrayList<Hotel> widerHotels = new ArrayList<Hotel>();
                    int count = 0;
                    int widerCount = 0;
                    for (Hotel h : this.hotels) {
                        if (HotelUtil.isWithinRange(h, searchCity, 4000)) {
                            filteredHotels.add(h);
                            count++;
                        }
                        if (HotelUtil.isWithinRange(h, searchCity, 15000)) {
                            widerHotels.add(h);
                            widerCount++;
                        }
                    }
                    if (count < 3 && widerCount >= 2) {
                        filteredHotels = widerHotels;
                    } else if (count < 3 && widerCount < 2) {
                        filteredHotels = null;
                    }
                }
            } else if (category == 1
                    || category == 2) {
                filteredHotels = HotelUtil.filterByLocation(this.hotels,
                        searchCity);
            }

            if (inMapMode) {
                // With no nearby hotels in map mode, a blocking dialog offers a wider search. The
                // confirm handler receives the unfiltered list that was passed in, the option and
                // the same-city flag.
                if (filteredHotels == null) {
                    final SearchOption option = searchOption;
                    final ArrayList<Hotel> ohotels = hotels;
                    final boolean isSameCity = sameCity;
                    // A dialog left open by an earlier search gives way to this one.
                    if (messageDialog != null && messageDialog.isShowing()) {
                        messageDialog.dismiss();
                    }
                    messageDialog = new ConfirmDialog(getActivity());
                    messageDialog.setTitle("温馨提示");
                    messageDialog.setMessage("当前范围内未找到酒店,是否搜索10公里内的酒店?");
                    messageDialog.setPositiveButton("确定",
                            new ConfirmListener(this, option, ohotels,
                                    isSameCity));
                    messageDialog.setNegativeButton("取消",
                            new CancelListener(this));
                    messageDialog.setCancelable(false);
                    messageDialog.setCanceledOnTouchOutside(false);
                    if (!messageDialog.isShowing()) {
                        messageDialog.show();
                    }
                } else {
                    this.filteredHotels = filteredHotels;
                    showHotelsOnMap(this.filteredHotels, searchLocation);
                    zoomToHotels(this.filteredHotels, searchLocation, sameCity);
                }
            } else {
                // When the user has moved the map, a null filter falls back to all valid hotels
                // and the camera stays where the user left it.
                this.filteredHotels = (filteredHotels == null) ? this.hotels
                        : filteredHotels;
                showHotelsOnMap(this.filteredHotels, searchLocation);
            }
        } else {
            centerOnSearchLocation(inMapMode);
        }
    }

    /**
     * Hides the overlays whenever a manager exists. It moves to the search point at zoom 14 only
     * when asked to and when both coordinates are positive.
     */
    protected final void centerOnSearchLocation(boolean resetToSearchLocation) {
        if (mapManager != null) {
            mapManager.hideOverlays();
        }
        if (searchLocation == null || searchLocation.getLatitude() <= 0
                || searchLocation.getLongitude() <= 0 || !resetToSearchLocation) {
            return;
        }
        MapHelper.moveTo(mapView, searchLocation, 14.0F);
    }

    protected final void showHotelsOnMap(ArrayList<Hotel> hotels,
            InnLocation location) {
        if (mapManager == null) {
            return;
        }
        // Type 3 locations, such as the adwordsRequest result, get a centre marker. Showing
        // one also ends any wait for a location fix.
        if (location != null && location.getType() == 3) {
            // setCenterMarker places the search point marker before the hotels are drawn.
            mapManager.setCenterMarker(location);
            if (waitingForLocation) {
                waitingForLocation = false;
            }
        }
        // Mode is recomputed before drawing, so it reads the markers shown before this call.
        updateMapMode();
        mapManager.showHotels(hotels);

    }

    // 同城时使搜索位置与最后一个酒店在同一边框内
    protected final void zoomToHotels(ArrayList<Hotel> hotels,
            InnLocation searchLocation, boolean sameCity) {
        // Null unless the same-city branch can project both points; when it stays null, nothing
        // zooms.
        LatLngBounds sameCityBounds = null;
        if (sameCity && searchLocation != null) {// 同一个城市
            AMap map = mapView.getMap();
            Projection projection = map.getProjection();
            if (hotels != null && hotels.size() > 0 &&
                    searchLocation != null && projection != null) {
                // The last hotel in the list sets the framing distance.
                Hotel lastHotel = hotels.get(hotels.size() - 1);
                Point hotelPoint = projection.toScreenLocation(new LatLng(lastHotel
                        .getLat(), lastHotel.getLnt()));
                int hotelX = hotelPoint.x;
                int hotelY = hotelPoint.y;
                Point searchPoint = projection.toScreenLocation(new LatLng(
                        searchLocation.getLatitude(),
                        searchLocation.getLongitude()));
                int searchX = searchPoint.x;
                int searchY = searchPoint.y;

                // The box is mirrored around the search point, so the search point sits at its
                // centre and the last hotel on a corner. For a search point at (500,800) and a
                // hotel at (620,700), the offsets are 120 and 100 and the corners are (380,900)
                // and (620,700).
                int offsetX = Math.abs(searchX - hotelX);
                int offsetY = Math.abs(searchY - hotelY);

                // Screen y grows downward, so searchY plus offsetY is the southern edge. These two
                // points are therefore the south-west and north-east corners that LatLngBounds
                // expects, in that order.
                LatLng leftTop = projection.fromScreenLocation(new Point(searchX
                        - offsetX, searchY + offsetY));
                LatLng rightBottom = projection.fromScreenLocation(new Point(
                        searchX + offsetX, searchY - offsetY));
                sameCityBounds = new LatLngBounds(leftTop, rightBottom);
            }
        } else {
            // In another city, or with no search point, the bounds cover all hotels and the method
            // returns here.
            AMap map = mapView.getMap();
            LatLngBounds bounds = HotelUtil.computeBounds(hotels, map.getProjection());
            if (bounds != null) {
                MapHelper.zoomToBounds(mapView, bounds, this);
            }
            return;
        }

        if (sameCityBounds != null) {
            // Passing this as the callback makes onFinish or onCancel run when the camera
            // animation ends.
            MapHelper.zoomToBounds(mapView, sameCityBounds, this);
        }
    }

    /**
     * The same searchState object is changed in place and handed to the host each time; there is
     * no copy.
     */
    private void saveSearchState() {
        if (host != null) {
            host.onResult(searchState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {
        if (mapCallback != null) {
            mapCallback.enableCityButton();
        }
        // onClick ignores the date and keyword layouts while they are disabled, so these taps take
        // effect only once the map has loaded.
        dateLayout.setEnabled(true);
        keywordLayout.setEnabled(true);
        // Shows the search point, or the last fix if there is none, then refreshes the user
        // marker. A task runs 200 ms later.
        updateLocation(searchLocation);
        refreshMapLocation(InnmallApp.getInstance().locationManager.getLastLocation());
        InnmallApp.getInstance().postDelayed(new DelayedRunnable(this), 200L);
    }

    /**
     * Returns the camera target that puts the hotel at the centre of the area between the title
     * bar and the detail window, or null when there is no camera or projection. It uses the screen
     * size and does not require the fragment.
     */
    public static InnLocation computeCenterLocation(Context context,
            Hotel hotel, AMap map) {
        InnLocation searchLocation = null;
        Projection projection = map.getProjection();
        CameraPosition cameraPosition = map.getCameraPosition();
        if (cameraPosition != null && projection != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            Resources res = context.getResources();
            int offsetHeightTop = res
                    .getDimensionPixelSize(R.dimen.titlebar_min_height);
            int offsetHeightBottom = res
                    .getDimensionPixelSize(R.dimen.inn_hotel_detail_window_height);
            int screenCenterX = (int) (screenWidth / 2);
            // The centre is half the height left after removing both bars. For a 1080x1920 screen
            // with bars of 150 and 570, the centre is (540,600).
            int screenCenterY = (int) ((screenHeight - offsetHeightTop - offsetHeightBottom) / 2);
            Point pointHotel = projection.toScreenLocation(new LatLng(hotel
                    .getLat(), hotel.getLnt()));
            int hotelX = pointHotel.x;
            int hotelY = pointHotel.y;
            int offsetX = Math.abs(screenCenterX - hotelX);
            int offsetY = Math.abs(screenCenterY - hotelY);
            Point pointMapCenter = projection
                    .toScreenLocation(cameraPosition.target);
            // The quadrant restores the signs lost to abs, so the target point moves by (hotel
            // minus centre). A hotel at (700,500) shifts the target by (+160,-100), and moving the
            // camera that far brings the hotel to the centre.
            if (hotelX >= screenCenterX) {
                if (hotelY >= screenCenterY) {
                    pointMapCenter.offset(offsetX, offsetY);
                } else {
                    pointMapCenter.offset(offsetX, -offsetY);
                }
            } else {
                if (hotelY >= screenCenterY) {
                    pointMapCenter.offset(-offsetX, offsetY);
                } else {
                    pointMapCenter.offset(-offsetX, -offsetY);
                }
            }
            LatLng location = projection.fromScreenLocation(pointMapCenter);
            searchLocation = new InnLocation(location.latitude, location.longitude);
        }
        return searchLocation;
    }

    /**
     * Saves the camera for MapRefreshEvent and then moves to the current target with a callback
     * that carries the hotel. Without a map view, the host opens the detail directly. The title
     * bar is hidden until MapRefreshEvent shows it again.
     */
    @Override
    public final void onMarkerInfoClick(Hotel hotel) {
        if (hotel == null) {
            return;
        }
        if (mapView != null) {
            cameraPosition = mapView.getMap().getCameraPosition();
            if (cameraPosition != null) {
                LatLng location = cameraPosition.target;
                InnLocation loc = new InnLocation(location.latitude, location.longitude);
                MapHelper.moveTo(mapView, loc,
                        new HotelDetailCallback(this, hotel));
            }
        } else if (host != null) {
            ((HotelSearchActivity) host).openHotelDetail(hotel);
        }
        toolTitleLayout.setVisibility(View.GONE);
    }

    private void updateMapMode() {
        // Mode 0 while nothing is drawn or a location fix is awaited.
        if (!mapManager.hasVisibleMarkers() || waitingForLocation) {
            mapMode = 0;
        } else {
            mapMode = 1;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_tool_keyword:
                // The keyword screen needs a chosen city. The search location is passed as
                // cityName and the reply arrives under adwordsRequest.
                if (!keywordLayout.isEnabled() || host == null) {
                    return;
                }
                SearchOption option = ((HotelSearchActivity) host).searchOption;
                if (option.loc == null) {
                    ToastHelper.makeText(getActivity(), "请先选择城市~", ToastHelper.TYPE_INFO)
                            .show();
                    return;
                }
                Intent intent = new Intent(getActivity(), AdwordsActivity.class);
                intent.putExtra("cityName", option.loc);
                intent.putExtra("scene", option.scene);
                startActivityForResult(intent, adwordsRequest);
                break;
            case R.id.ly_tool_date:
                if (!dateLayout.isEnabled() || host == null) {
                    return;
                }
                SearchOption dateOption = ((HotelSearchActivity) host).searchOption;
                // Opens the calendar with the current dates; the reply arrives under
                // calendarRequest.
                CalendarActivity.startForResult(this, calendarRequest,
                        dateOption.in, dateOption.out);
                break;
            case R.id.location_img:
                // The locate button shows a loading dialog and marks both flags before locating
                // starts. onLocationResult dismisses the dialog and moves the map.
                loadingDialog = new LoadingDialog(getActivity(), "正在定位...",
                        null);
                loadingDialog
                        .setOnDismissListener(new DismissListener(this));
                locatingStarted = true;
                waitingForLocation = true;
                loadingDialog.show();

                InnmallApp.getInstance().locationManager.addLocationListener(this);
                InnmallApp.getInstance().locationManager.startLocating();
                break;
            case R.id.high_star_level_img:
                if (host != null) {
                    HighStarLevelProActivity.start((HotelSearchActivity) host, 9);
                }
                break;
        }
    }

    /**
     * Runs after returning from a hotel detail. It shows the title bar again, redraws the last
     * hotel set and restores the saved camera.
     */
    public void onEventMainThread(MapRefreshEvent event) {
        toolTitleLayout.setVisibility(View.VISIBLE);
        if (filteredHotels != null) {
            updateMapMode();
            mapManager.showHotels(filteredHotels);
        }
        if (cameraPosition != null) {
            MapHelper.moveCamera(mapView, CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Refreshes the user marker after a user info change. When the avatar URL is set but not
     * cached, the image is loaded first and ImageLoadCallback takes over; otherwise the marker
     * updates at once. Nothing happens without a last fix.
     */
    public void onEventMainThread(UserInfoEvent event) {
        InnLocation loc = InnmallApp.getInstance().locationManager.getLastLocation();
        if (loc != null) {
            User user = SessionUtil.getUser();
            String url = user.getUserImg();
            // An empty user image falls back to getWxHeadImg.
            if (TextUtils.isEmpty(url)) {
                url = user.getWxHeadImg();
            }
            if (!TextUtils.isEmpty(url) && !InnmallApp.getInstance().getImageLoader().isCached(url)) {
                InnmallApp.getInstance().getImageLoader()
                        .load(url, new ImageLoadCallback(this));
            } else {
                mapManager.updateUserMarker(loc);
            }
        }
    }

    @Override
    public final void onLocationResult(InnLocation location) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        InnLocation lastLocation = InnmallApp.getInstance().locationManager.getLastLocation();

        if (location != null) {
            if (locatingStarted) {
                moveToLocation(location);
            }
            refreshMapLocation(location);
        } else if (lastLocation != null) {
            moveToLocation(lastLocation);
            refreshMapLocation(lastLocation);
        } else if (isVisible()) {
            ToastHelper.makeText(getActivity(), "获取位置失败,请手动选择城市~",
                    ToastHelper.TYPE_WARNING).show();
            if (host != null) {
                ((HotelSearchActivity) host).openCityList();
            }
        }
    }

    /**
     * Recentres at zoom 12 and clears the hotel markers. It records the fix as the search point
     * with source 3 and clears movedByUser, so the next search result may reframe the map. It then
     * reports to the host and sends the city.
     */
    private void moveToLocation(InnLocation location) {
        MapHelper.moveTo(mapView, location, 12.0F);
        mapManager.updateUserMarker(location);
        mapManager.clearMarkers();

        searchState.location = location;
        searchState.source = 3;
        movedByUser = false;
        saveSearchState();

        if (host != null) {
            ((HotelSearchActivity) host).sendCityMessage(location.getCity());
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int status) {
        // Only success is treated as a result. An unknown host (no network) shows the same warning
        // as an empty result, and every other status is ignored.
        if (status == AMapException.CODE_AMAP_SUCCESS) {
            if (result == null || result.getRegeocodeAddress() == null
                    || result.getRegeocodeAddress().getFormatAddress() == null) {
                ToastHelper.makeText(getActivity(), "亲，没找到目的地~，再试试...",
                        ToastHelper.TYPE_WARNING).show();
            } else {
                RegeocodeAddress address = result.getRegeocodeAddress();
                String addr = address.getFormatAddress();
                // Keeps the address from the first of township, district, city or province that it
                // contains onward. For example, with the township found, "Province City District
                // Township Road 1" becomes "Township Road 1".
                if (!TextUtils.isEmpty(address.getTownship()) &&
                        addr.contains(address.getTownship())) {
                    addr = addr.substring(addr.indexOf(address.getTownship()));
                } else if (!TextUtils.isEmpty(address.getDistrict())
                        && addr.contains(address.getDistrict())) {
                    addr = addr.substring(addr.indexOf(address.getDistrict()));
                } else if (!TextUtils.isEmpty(address.getCity())
                        && addr.contains(address.getCity())) {
                    addr = addr.substring(addr.indexOf(address.getCity()));
                } else if (!TextUtils.isEmpty(address.getProvince())
                        && addr.contains(address.getProvince())) {
                    addr = addr.substring(addr.indexOf(address.getProvince()));
                }
                // The short address is stored on searchState.location only when its coordinates
                // are positive, and the centre marker then shows it.
                if (searchState.location != null
                        && searchState.location.getLatitude() > 0
                        && searchState.location.getLongitude() > 0) {
                    if (mapManager != null) {
                        searchState.location.setShortAddress(addr);
                        mapManager.setCenterMarker(searchState.location);
                    }
                }
            }
        } else if (status == AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION) {
            ToastHelper.makeText(getActivity(), "亲，没找到目的地~，再试试...",
                    ToastHelper.TYPE_WARNING).show();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * Coordinates that are zero or negative are never queried. The query uses a radius of 200 with
     * the "autonavi" coordinate type, and its result arrives asynchronously in
     * onRegeocodeSearched.
     */
    private void reverseGeocode(double lat, double lng) {
        if (lat > 0 && lng > 0) {
            LatLonPoint position = new LatLonPoint(lat, lng);
            RegeocodeQuery query = new RegeocodeQuery(position, 200,
                    "autonavi");
            geocoder.getFromLocationAsyn(query);
        }
    }

    /**
     * Camera animation callbacks from zoomToBounds; no follow-up is needed when an animation ends
     * or is cancelled.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    /**
     * A tap makes the touched point the search point with source 2. The hotel markers are cleared,
     * the point is reverse geocoded to label the centre marker, and it is reported to the host.
     */
    @Override
    public final void onMapTouch(MotionEvent event) {
        if (event == null) {
            return;
        }
        movedByUser = false;
        searchState.source = 2;
        int x = (int) event.getX();
        int y = (int) event.getY();
        AMap map;
        InnLocation touchLocation;
        // 将触摸点的屏幕坐标换算为经纬度
        if (mapView != null && (map = mapView.getMap()) != null) {
            Projection projection = map.getProjection();
            touchLocation = new InnLocation();
            LatLng latLng = projection.fromScreenLocation(new Point(x, y));
            touchLocation.setLatitude(latLng.latitude);
            touchLocation.setLongitude(latLng.longitude);
        } else {
            touchLocation = null;
        }
        searchState.location = touchLocation;

        if (searchState.location != null) {
            if (searchLocation != null
                    && !TextUtils.isEmpty(searchLocation.getCity())
                    && TextUtils.equals(searchState.location.getCity(),
                    searchLocation.getCity())) {
                searchState.location.setCity(searchLocation.getCity());
            }
            mapManager.clearMarkers();
            reverseGeocode(searchState.location.getLatitude(),
                    searchState.location.getLongitude());
            saveSearchState();
        }
    }

    /**
     * A drag makes the map centre the search point with source 1 and ends any wait for a location
     * fix. The point is reported to the host whenever the centre is known.
     */
    @Override
    public final void onMapCenterChanged(LatLng oldCenter) {
        movedByUser = true;
        waitingForLocation = false;
        searchState.source = 1;
        searchState.location = mapView.getCenter();
        if (searchState.location != null) {
            if (searchLocation != null
                    && !TextUtils.isEmpty(searchLocation.getCity())
                    && TextUtils.equals(searchState.location.getCity(),
                    searchLocation.getCity())) {
                searchState.location.setCity(searchLocation.getCity());
            } else if (oldCenter != null) {
                LatLng newCenter = new LatLng(searchState.location.getLatitude(),
                        searchState.location.getLongitude());
                // calculateLineDistance gives metres. A move of more than 2000, such as 2500,
                // starts a reverse query, while 1500 does not. The query uses its own geocoder and
                // GeocodeListener, so the result does not reach onRegeocodeSearched.
                float distance = AMapUtils.calculateLineDistance(oldCenter, newCenter);
                if (distance > 2000) {
                    double lat = searchState.location.getLatitude();
                    double lng = searchState.location.getLongitude();
                    if (lat > 0 && lng > 0) {
                        LatLonPoint position = new LatLonPoint(lat, lng);
                        RegeocodeQuery query = new RegeocodeQuery(position, 200,
                                "autonavi");
                        GeocodeSearch geocoder = new GeocodeSearch(getActivity());
                        geocoder.setOnGeocodeSearchListener(new GeocodeListener(this));
                        geocoder.getFromLocationAsyn(query);
                    }
                }
            }
            saveSearchState();
        }
    }

    /**
     * Any zoom counts as a user move and stops the map manager. It returns early when the camera
     * or its zoom is unusable.
     */
    @Override
    public final void onZoomChanged(float newZoom) {
        movedByUser = true;
        boolean update = false;
        mapManager.stop();
        CameraPosition camera = mapView.getMap().getCameraPosition();
        if (camera == null || camera.zoom <= 0) {
            return;
        }
        AnalyticsLogger.logEvent("mapaction",
                AnalyticsLogger.buildParams("mapscale", "地图比例:" + camera.zoom));
        // Runs only when newZoom exceeds the camera zoom by more than 0.3: 15.0 against 14.5
        // qualifies, while 15.0 against 14.8 does not. Each valid hotel inside the visible region
        // that is not yet drawn is then appended to filteredHotels, and the map is redrawn.
        if (newZoom > 0 && (newZoom - camera.zoom) > 0.3F) {
            Log.e("MapView OnZoom", "======= 缩小地图 =======");
            Projection projection = mapView.getMap().getProjection();
            if (filteredHotels != null && hotels != null && projection != null) {
                LatLngBounds bounds = projection.getVisibleRegion().latLngBounds;
                for (Hotel hotel : hotels) {
                    if (bounds.contains(new LatLng(hotel.getLat(), hotel.getLnt()))
                            && !filteredHotels.contains(hotel)) {
                        filteredHotels.add(hotel);
                        update = true;
                    }
                }
            }
            if (update) {
                showHotelsOnMap(filteredHotels, searchLocation);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // New dates update the label and the host's option, then start a fresh search with
                // the dialog enabled. Any failure while reading the extras is ignored.
                case calendarRequest: {
                    if (data != null) {
                        try {
                            ContentValues contentValues = data.getParcelableExtra("contentValues");
                            String beginDate = contentValues.getAsString("beginDate");
                            String endDate = contentValues.getAsString("endDate");
                            sendDateText(beginDate, endDate);
                            if (host != null) {
                                SearchOption searchOption = ((HotelSearchActivity) host).searchOption;
                                searchOption.in = beginDate;
                                searchOption.out = endDate;
                                searchOption.showDialog = true;
                                ((HotelSearchActivity) getActivity()).searchHotels(searchOption);
                            }
                        } catch (Exception ex) {

                        }
                    }
                    break;
                }
                case adwordsRequest: {
                    if (data != null && host != null) {
                        HotelSearchActivity searchActivity = (HotelSearchActivity) host;
                        InnLocation location = (InnLocation) data
                                .getSerializableExtra("inLocation");

                        // A site name holding "-" sends its part before the first "-" to
                        // mapCallback; for "A-B" that is "A".
                        String siteNameCity = data.getStringExtra("sitename");
                        if (!TextUtils.isEmpty(siteNameCity) &&
                                siteNameCity.contains("-")) {
                            String[] cityAndSiteName = siteNameCity.split("-");
                            if (cityAndSiteName != null && cityAndSiteName.length > 0) {
                                mapCallback.onQueryChanged(cityAndSiteName[0]);
                            }
                        }

                        // Without positive coordinates, the keyword label is cleared and the
                        // search is left unchanged.
                        if (location == null || location.getLatitude() <= 0
                                || location.getLongitude() <= 0) {
                            sendKeyword("");
                        } else {
                            if (!TextUtils.isEmpty(location.getAddress())) {
                                ContentValues values = new ContentValues();
                                values.put("update", false);
                                values.put("city",
                                        location.getAddress());
                                values.put("num", "");
                                if (mapView != null) {
                                    mapView.showLocation(location, true);
                                }
                                sendKeyword(location.getAddress());
                            }
                            // Type 3 makes showHotelsOnMap add a centre marker for this point.
                            // movedByUser is cleared so the new results may reframe the map.
                            location.setType(3);
                            searchActivity.resetSearchWithLocation(location);
                            movedByUser = false;
                        }
                    }
                    break;
                }
                // Stores the booking dates on the host's option without a new search, then reports
                // the map centre with source 2.
                case bookingDateRequest: {
                    if (data != null) {
                        ContentValues dates = data
                                .getParcelableExtra("contentValues");
                        String checkIn = dates.getAsString("beginDate");
                        String checkOut = dates.getAsString("endDate");
                        if (host != null) {
                            SearchOption searchOption = ((HotelSearchActivity) host).searchOption;
                            searchOption.in = checkIn;
                            searchOption.out = checkOut;

                            searchState.source = 2;
                            searchState.location = mapView.getCenter();
                            saveSearchState();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Runs the search task at the given point without a progress display; HotelSearchCallback
     * receives the result.
     */
    final void searchHotelsAt(InnLocation location) {
        FunnelFormTask task = new FunnelFormTask(getActivity(), location);
        task.setShowProgress(false);
        task.setCallback(new HotelSearchCallback(this));
        TaskManager.getInstance();
        TaskManager.execute(task);
    }

    @Override
    protected final void onShow() {
        super.onShow();
        // With no known fix, locating starts and LocationCallback receives the result; otherwise
        // hotels are searched at once at the last fix. In both cases the map manager resumes.
        InnLocation location = InnmallApp.getInstance().locationManager.getLastLocation();
        if (location == null) {
            LocationCallback callback = new LocationCallback(this);
            InnmallApp.getInstance().locationManager.addLocationListener(callback);
            InnmallApp.getInstance().locationManager.startLocating();
        } else {
            searchHotelsAt(location);
        }

        if (mapManager != null) {
            mapManager.resume();
        }
    }

    @Override
    protected final void onHide() {
        // Pauses the map manager while the fragment is hidden; onShow resumes it.
        super.onHide();
        if (mapManager != null) {
            mapManager.pause();
        }
    }
}
