/*
 * Shows hotel search results in a pull-to-refresh list under a toolbar for city, dates and
 * keyword, with buttons for sort, map and filter. Results arrive as HotelSearchEvent on the
 * default EventBus, which is registered in onCreate and unregistered in onDestroy. Results and the
 * toolbar label updates all go as Messages through a HotelListHandler built on this fragment. The
 * list's tag holds a load-more state: 1 arms the footer trigger, and 2 blocks it until it is
 * reset. Picker results come back through onActivityResult, change the host HotelSearchActivity's
 * shared searchOption and start a new search there.
 */
package com.selvavik.hotel.view;

import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvavik.hotel.data.HotelSearchManager;
import com.selvavik.hotel.data.HotelSearchEvent;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.model.City;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.adapters.SortAdapter;
import com.selvavik.hotel.widget.FixHeightListView;
import com.selvavik.hotel.widget.InnTextView;
import com.selvavik.hotel.widget.PullToRefreshListView;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import java.util.List;

/**
 * Every host access casts host to HotelSearchActivity, so this fragment works only inside that
 * activity.
 */
public class HotelListFragment extends InnFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    @InjectView(id = R.id.layout_list_content)
    ViewGroup listContainer;

    @InjectView(id = R.id.toolbar)
    View toolbar;

    @InjectView(id = R.id.listview)
    PullToRefreshListView listView;

    @InjectView(id = R.id.hotellist_empty_view)
    View emptyView;

    @InjectView(id = R.id.popup_bottom_line)
    View bottomLine;

    //    筛选，排序，地图
    @InjectView(id = R.id.sort_tv)
    InnTextView sortText;
    @InjectView(id = R.id.mapview_tv)
    InnTextView mapViewText;
    @InjectView(id = R.id.funnel_tv)
    InnTextView funnelText;


    @InjectView(id = R.id.ly_tool_city)
    View cityLayout;
    @InjectView(id = R.id.ly_tool_date)
    View dateLayout;
    @InjectView(id = R.id.ly_tool_keyword)
    View keywordLayout;

    @InjectView(id = R.id.txt_tool_city)
    TextView cityText;
    @InjectView(id = R.id.txt_tool_date)
    TextView dateText;
    @InjectView(id = R.id.image_tool_keyword)
    ImageView keywordImage;
    @InjectView(id = R.id.txt_tool_keyword)
    TextView keywordText;

    /**
     * These are private final ints set to constants, so they count as compile-time constants. That
     * lets them serve as the case labels in onActivityResult, which matches the codes onClick
     * passes to startActivityForResult.
     */
    private final int requestCodeCity = 145;
    private final int requestCodeDate = 146;
    private final int requestCodeKeyword = 147;


    private View footerView;
    private TextView footerMoreText;
    ProgressBar footerProgress;

    List<Hotel> hotels;
    HotelListAdapter adapter;

    Animation showAnimation;
    Animation hideAnimation;

    HotelSearchEvent searchResult;

    @Override
    protected final String getPageName() {
        return null;
    }

    /**
     * These are the message codes sent to the handler: city label, date label, keyword label and
     * search results.
     */
    public final int msgCity = 20;
    public final int msgDate = 21;
    public final int msgKeyword = 22;
    public final int msgHotels = 273;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.hotel_search_list_fragment);

        // The handler field is set by its initializer when the fragment is constructed, so it
        // already exists here even though it is declared further down.
        Message m = Message.obtain();
        m.what = 4;
        m.obj = "0";
        handler.sendMessage(m);

        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.layout_pulllistview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);

        adapter = new HotelListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyView);
        // With no results held, tag 1 arms the load-more trigger in onScrollStateChanged and the
        // footer shows its load-more text.
        if (searchResult == null || searchResult.result == null) {
            listView.setTag(1);
            footerMoreText.setText("加载更多");
        }

        cityLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        keywordLayout.setOnClickListener(this);

        funnelText.setOnClickListener(this);
        mapViewText.setOnClickListener(this);
        sortText.setOnClickListener(this);

        // The host's shared search option fills in the date label and, when a location is set, the
        // city label.
        if (host != null) {
            HotelSearchActivity.SearchOption searchOption = ((HotelSearchActivity) host).searchOption;
            updateDateRange(searchOption.in, searchOption.out);
            if (searchOption.loc != null) {
                String city = searchOption.loc.getCity();
                Message message = Message.obtain();
                message.what = msgCity;
                message.obj = city;
                handler.sendMessage(message);
            }
        }

        EventBus.getDefault().register(this);

    }

    Handler handler = new HotelListHandler(this);

    /**
     * Both dates must be non-empty; if either is missing the label stays unchanged. The label is
     * the check-in date formatted as MM月dd日, followed by the night count from DateUtil.formatDays.
     * A parse or format failure is swallowed and also leaves the label unchanged.
     */
    private void updateDateRange(String in, String out) {
        if (TextUtils.isEmpty(in)) {
            return;
        }
        if (TextUtils.isEmpty(out)) {
            return;
        }
        try {
            String date = (TextUtils.isEmpty(in) ? "" : DateUtil.format(DateUtil.parseDate(in, "yyyy-MM-dd"), "MM月dd日")) + "(住" + DateUtil.formatDays(in, out, "yyyy-MM-dd") + "晚)";
            Message message = Message.obtain();
            message.what = msgDate;
            message.obj = date;
            handler.sendMessage(message);
        } catch (Exception e) {

        }
    }

    private void updateKeyword(String keyword) {
        Message message = Message.obtain();
        message.what = msgKeyword;
        message.obj = keyword;
        handler.sendMessage(message);
    }

    /**
     * EventBus calls this for each HotelSearchEvent. Events with a null result are dropped.
     * Otherwise the event goes to the handler, with arg1 set to the hotel count, or to -1 when the
     * hotel list is null.
     */
    public void onEvent(HotelSearchEvent event) {
        if (event != null && event.result != null) {
            Message message = handler.obtainMessage(msgHotels);
            message.obj = event;
            List<Hotel> hotels = event.result.getHotels();
            if (hotels != null) {
                message.arg1 = hotels.size();
            } else {
                message.arg1 = -1;
            }

            handler.sendMessage(message);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Hotel hotel = (Hotel) parent.getAdapter().getItem(position);
        if (hotel != null && getActivity() instanceof HotelSearchActivity) {
            HotelSearchActivity activity = (HotelSearchActivity) getActivity();
            activity.openHotelDetail(hotel, position);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listView.onScrollStateChanged(view, scrollState);

        // While the list is touched or flung, any pending code-2 message is cancelled and code 3
        // is sent after 100 ms. When scrolling stops, code 3 is cancelled and code 2 is sent after
        // 200 ms, so only the message for the latest state fires.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(3, 100);
        } else {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(2, 200);
        }

        // 做预加载的处理
        if (adapter != null && !adapter.isEmpty()) {
            // The trigger fires only when the footer is the last visible row, meaning the user has
            // reached the end. Any exception from the position lookup is treated as not at the
            // footer.
            boolean isFooterLocation = false;
            try {
                isFooterLocation = (view.getPositionForView(footerView) == view.getLastVisiblePosition()) ? true
                        : false;
            } catch (Exception e) {
            }
            // A missing tag counts as 0, which never fires. Setting the tag to 2 right away stops
            // later scroll events from firing again until it is reset to 1 in onCreate or after a
            // city change.
            int tag = listView.getTag() == null ? 0 : (Integer) listView.getTag();
            if (isFooterLocation && tag == 1) {
                listView.setTag(2);
                footerMoreText.setText("加载中...");
                footerProgress.setVisibility(View.VISIBLE);

                // If non-empty results are already held, they are replayed through the msgHotels
                // path with their count. Otherwise a search is started on a clone of the host's
                // option, with resultcount set to "300", so the option itself is not edited.
                if (searchResult != null && searchResult.result != null && searchResult.result.getHotels() != null
                        && searchResult.result.getHotels().size() > 0) {
                    Message message = handler.obtainMessage(msgHotels);
                    message.obj = searchResult;
                    message.arg1 = searchResult.result.getHotels().size();
                    handler.sendMessage(message);
                } else {
                    HotelSearchActivity activity = (HotelSearchActivity) host;
                    if (activity.searchOption != null) {
                        try {
                            HotelSearchActivity.SearchOption searchOption = (HotelSearchActivity.SearchOption) activity.searchOption.clone();
                            searchOption.resultcount = "300";
                            HotelSearchManager.getInstance();
                            HotelSearchManager.getInstance().search(searchOption);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers and any result other than RESULT_OK change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestCodeCity:
                    if (data != null) {
                        if (host != null) {

                            // A new city re-arms load-more before the new search starts.
                            listView.setTag(1);
                            footerMoreText.setText("加载更多");

                            HotelSearchActivity activity = (HotelSearchActivity) host;
                            HotelSearchActivity.SearchOption searchOption = activity.searchOption;

                            City city = (City) data.getSerializableExtra("city");
                            InnLocation currentlocation = (InnLocation) data.getSerializableExtra("currentCity");

                            // A picked city with both coordinates takes priority: it becomes a
                            // type-2 location at the city centre, with from set to "2". Otherwise
                            // the returned current location is used as type 1, with from set to
                            // "1". If neither applies, no search starts, but the keyword label is
                            // still cleared.
                            if (city != null && !TextUtils.isEmpty(city.latitude) && !TextUtils.isEmpty(city.longitude)) {
                                InnLocation location = new InnLocation();
                                location.setLatitude(Double.parseDouble(city.latitude));
                                location.setLongitude(Double.parseDouble(city.longitude));
                                location.setCity(city.cityName);
                                location.setAddress(city.cityName + "(市中心)");
                                location.setType(2);

                                cityText.setText(location.getCity());
                                searchOption.loc = location;
                                searchOption.from = "2";
                                searchOption.showDialog = true;
                                activity.searchHotels(searchOption);
                            } else if (currentlocation != null) {
                                currentlocation.setType(1);
                                cityText.setText(currentlocation.getCity());
                                searchOption.loc = currentlocation;
                                searchOption.from = "1";
                                searchOption.showDialog = true;
                                activity.searchHotels(searchOption);
                            }

                            updateKeyword("");
                        }
                    }
                    break;
                case requestCodeDate:
                    if (data != null) {
                        try {
                            // The dates come in a ContentValues under "beginDate" and "endDate".
                            // Any exception, such as a missing extra, is swallowed, so neither the
                            // label nor the search changes.
                            ContentValues date = data.getParcelableExtra("contentValues");

                            String in = date.getAsString("beginDate");
                            String out = date.getAsString("endDate");

                            updateDateRange(in, out);
                            if (host != null) {
                                HotelSearchActivity.SearchOption searchOption = ((HotelSearchActivity) host).searchOption;

                                searchOption.in = in;
                                searchOption.out = out;
                                searchOption.showDialog = true;

                                ((HotelSearchActivity) getActivity()).searchHotels(searchOption);
                            }
                        } catch (Exception ex) {
                        }
                    }
                    break;
                case requestCodeKeyword:
                    if (data != null && host != null) {
                        HotelSearchActivity activity = (HotelSearchActivity) host;
                        InnLocation inLocation = (InnLocation) data.getSerializableExtra("inLocation");
                        // A keyword location is used only when both its latitude and longitude are
                        // strictly greater than 0. Its non-empty address becomes the keyword
                        // label, it is marked type 3, and the search is reset around it. The break
                        // then skips clearing the keyword.
                        if (inLocation != null && inLocation.getLatitude() > 0 && inLocation.getLongitude() > 0) {
                            if (!TextUtils.isEmpty(inLocation.getAddress())) {
                                ContentValues values = new ContentValues();
                                values.put("update", false);
                                values.put("city", inLocation.getAddress());
                                values.put("num", "");
                                updateKeyword(inLocation.getAddress());
                            }
                            inLocation.setType(3);
                            activity.resetSearchWithLocation(inLocation);
                            break;
                        }
                        // Reached when no usable location came back, so the keyword label is
                        // cleared.
                        updateKeyword("");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.ly_tool_city:
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(intent, requestCodeCity);
                break;
            case R.id.ly_tool_date:
                if (host != null) {
                    HotelSearchActivity.SearchOption searchOption = ((HotelSearchActivity) host).searchOption;
                    CalendarActivity.startForResult(this, requestCodeDate, searchOption.in, searchOption.out);
                }
                break;
            case R.id.ly_tool_keyword:
                if (host != null) {
                    HotelSearchActivity.SearchOption searchOption = ((HotelSearchActivity) host).searchOption;
                    // The keyword picker needs a current location to pass on, so without a city it
                    // only shows a warning toast.
                    if (searchOption.loc == null) {
                        ToastHelper.makeText(getActivity(), "请先选择城市~", ToastHelper.TYPE_WARNING).show();
                        return;
                    }
                    intent = new Intent(getActivity(), AdwordsActivity.class);
                    intent.putExtra("cityName", searchOption.loc);
                    intent.putExtra("scene", searchOption.scene);
                    startActivityForResult(intent, requestCodeKeyword);
                }
                break;
            case R.id.sort_tv:
                if (host != null) {
                    HotelSearchActivity activity = (HotelSearchActivity) host;
                    // The sort menu is a list built in code and shown in a focusable popup. Its
                    // dismiss listener and its item-click listener both receive this fragment and
                    // the activity.
                    FixHeightListView mSortListView = new FixHeightListView(activity);
                    mSortListView.setPadding(0, AppUtil.dip2px(activity, 10.0f), 0, 0);
                    mSortListView.setBackgroundColor(Color.WHITE);
                    mSortListView.setCacheColorHint(Color.WHITE);
                    mSortListView.setDividerHeight(AppUtil.dip2px(activity, 2.0f));
                    mSortListView.setDivider(getResources().getDrawable(R.drawable.sepline_horizon_grey));
                    mSortListView.setSelector(R.drawable.list_item_transparent_selector);
                    mSortListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    final PopupWindow sortPopupWindow = new PopupWindow(mSortListView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    sortPopupWindow.setBackgroundDrawable(mSortListView.getResources().getDrawable(R.color.transparent));
                    sortPopupWindow.setAnimationStyle(R.style.popup_fode_bottom_show_animation);
                    sortPopupWindow.setOutsideTouchable(false);
                    sortPopupWindow.setFocusable(true);
                    sortPopupWindow.update();

                    sortPopupWindow.setOnDismissListener(new SortPopupDismissListener(this, activity));
                    mSortListView.setAdapter(new SortAdapter(activity, SortAdapter.SORT_ITEMS, activity.getSort()));
                    mSortListView.setOnItemClickListener(new SortItemClickListener(this, activity, sortPopupWindow));
                    int[] lineLocation = new int[2];
                    bottomLine.getLocationOnScreen(lineLocation);
                    // The popup's bottom edge is placed on the bottom line's top edge. For
                    // example, with the line at y = 1500 and a popup 400 px tall, the popup is
                    // shown at y = 1100.
                    int popupHeight = AppUtil.getViewHeight(sortPopupWindow.getContentView());
                    sortPopupWindow.showAtLocation(bottomLine, Gravity.NO_GRAVITY, lineLocation[0], lineLocation[1] - popupHeight);
                    // The sort button stays checked while the popup is open.
                    sortText.setChecked(true);
                }
                break;
            case R.id.mapview_tv:
                if (host != null) {
                    ((HotelSearchActivity) host).switchView(1);
                }
                break;
            case R.id.funnel_tv:
                if (host != null) {
                    host.openFunnel();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate, so a destroyed fragment stops receiving
        // search events.
        EventBus.getDefault().unregister(this);
    }


}
