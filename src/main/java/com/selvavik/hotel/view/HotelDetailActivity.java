/*
 * Shows one hotel's details and lets the user pick a room and book it, in a fragment built from
 * the arguments that newInstance packs. onCreate starts a type "1" request and, through
 * loadRoomGroup, a type "2" room-group request. The EventBus handlers then fill the hotel's info
 * and room group. A room-group result rebuilds the room strip in populateRoomList, and the
 * selected RoomItemView feeds selectRoom, which drives the price bar, tags and order button. The
 * check-in and check-out dates and roomCount are shared state: the calendar screen, the room-count
 * dialog and the rooms screen change them, and bookRoom copies them into the Order handed to
 * RoomOrderBooker.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavik.hotel.events.CallHotelEvent;
import com.selvavik.hotel.events.CompanyBindEvent;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.model.StarHotelCropList;
import com.selvavik.hotel.model.TagModel;
import com.selvavik.hotel.order.OrderFinishedEvent;
import com.selvavik.hotel.order.OrderStateEvent;
import com.selvavik.hotel.order.RoomOrderBooker;
import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;
import com.selvavik.hotel.protocol.model.HotelDetailResult.RoomBooking;
import com.selvavik.hotel.protocol.model.HotelDetailResult.RoomDescription;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.HotelDetailTask;
import com.selvavik.hotel.task.HotelInfoEvent;
import com.selvavik.hotel.task.HotelProgressEvent;
import com.selvavik.hotel.task.RoomGroupEvent;
import com.selvavik.hotel.task.StarHotelCropTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.utility.HotelUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.adapters.HotelImageAdapter;
import com.selvavik.hotel.view.adapters.OnRoomBookListener;
import com.selvavik.hotel.view.comment.CommentActivity;
import com.selvavik.hotel.webhacker.HotelRoomsUpdatedEvent;
import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.hotel.widget.HoteldetailRoomHorizonview;
import com.selvavik.hotel.widget.InnTextItem;
import com.selvavik.hotel.widget.InnTextView;
import com.selvavik.hotel.widget.MoveableFrameLayout;
import com.selvavik.hotel.widget.OnRoomScrollListener;
import com.selvavik.hotel.widget.OnRoomSelectedListener;
import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.hotel.widget.TabBackgroundDrawable;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Hotel detail screen with a rooms tab and an info tab. It registers on the default EventBus in
 * onCreate and unregisters in onDestroy, and its onEventMainThread handlers act only on events
 * whose hotel id or key matches the shown hotel.
 */
public class HotelDetailActivity extends InnFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnRoomBookListener, OnRoomScrollListener, OnRoomSelectedListener {

    /**
     * Left part of the order bar; selectRoom shows it only when the selected room has a booking
     * and hides it otherwise.
     */
    @InjectView(id = R.id.fastleftview)
    View fastLeftView;
    /**
     * Holds one label per description tag of the selected room; selectRoom rebuilds it, and
     * loadRoomGroup empties it when a loading state is shown.
     */
    @InjectView(id = R.id.extra_line)
    ViewGroup extraLineContainer;
    /**
     * Tapping it books the selected room; selectRoom attaches the listener only for rooms with a
     * booking and removes it otherwise.
     */
    @InjectView(id = R.id.right_price_view)
    View rightPriceView;
    /**
     * Comes from the arguments; the info and room-group handlers write into it, and bookRoom,
     * onScrollPastEnd and the click cases read it.
     */
    Hotel				hotel;
    /**
     * A yyyy-MM-dd string, sent with every room-group request and compared with each
     * RoomGroupEvent so results for other dates are dropped.
     */
    String				checkInDate;
    String				checkOutDate;
    /**
     * The latest room-group request, kept so loadRoomGroup can cancel it if it has not finished
     * when a new one starts.
     */
    HotelDetailTask				roomGroupTask;
    /**
     * Set to -1 by the LoginEvent handler.
     */
    int	hotelEventState;

    /**
     * Row added to the info panel in onCreate; its tag caches the StarHotelCropList from a
     * matching CompanyBindEvent, which onClick shows without a new request.
     */
    InnTextItem			companyItem;
    /**
     * Kept so a second tap while it is RUNNING reuses it instead of starting another request.
     */
    StarHotelCropTask		cropListTask;
    /**
     * Item whose room drives the price bar. selectRoom ignores the item already stored, so
     * setRoomCount clears this field before reselecting it.
     */
    RoomItemView selectedRoomView;
    /**
     * Read from the "from" argument, 0 when the key is absent.
     */
    private int		from;

    @InjectView(id = R.id.moveableFrame)
    MoveableFrameLayout moveableFrame;
    /**
     * The checked state of the two tabs decides which analytics page is started or ended, and
     * whether orderView shows when rooms arrive.
     */
    @InjectView(id = R.id.hotelrooms_cb)
    InnTextView hotelRoomsTab;
    @InjectView(id = R.id.hotelinfo_cb)
    InnTextView hotelInfoTab;
    @InjectView(id = R.id.hotelheadimg)
    RemoteImageView headImage;
    @InjectView(id = R.id.order_view)
    View orderView;
    @InjectView(id = R.id.info_view)
    View infoView;
    @InjectView(id = R.id.hotelname_tv)
    TextView hotelNameText;
    @InjectView(id = R.id.checkdate_view)
    View checkDateView;
    @InjectView(id = R.id.inDate_tv)
    TextView inDateText;
    @InjectView(id = R.id.days_tv)
    TextView daysText;
    @InjectView(id = R.id.roonnum_view)
    View roomNumView;
    @InjectView(id = R.id.roomnum_tv)
    TextView roomNumText;
    @InjectView(id = R.id.price_tv)
    TextView priceText;
    @InjectView(id = R.id.backcash_tv)
    TextView backCashText;
    @InjectView(id = R.id.order_tv)
    TextView orderButtonText;
    /**
     * Made scrollable only for more than two rooms; it reports room selection and scrolling past
     * the end back to this class.
     */
    @InjectView(id = R.id.roomview)
    HoteldetailRoomHorizonview roomHorizontalView;
    /**
     * Its children are either spacer, RoomItemViews, spacer (more than two rooms) or one
     * LinearLayout wrapper per RoomItemView (two or fewer), so index lookups must allow for both
     * layouts.
     */
    @InjectView(id = R.id.roomcontainer)
    LinearLayout roomContainer;
    @InjectView(id = R.id.hotelimgview)
    ViewPager hotelImagePager;
    @InjectView(id = R.id.remark_tv)
    View remarkView;
    @InjectView(id = R.id.service_tv)
    View serviceView;
    @InjectView(id = R.id.address_tv)
    View addressView;
    @InjectView(id = R.id.tel_tv)
    View telView;
    @InjectView(id = R.id.fode_icon)
    View backIcon;
    @InjectView(id = R.id.roomcontentview)
    View roomContentView;
    /**
     * Shows loading or error text; only after an error does a tap on it reload the room group.
     */
    @InjectView(id = R.id.waitingTv)
    TextView waitingText;
    /**
     * Shows the pager position as "current/total", and only when there is more than one image.
     */
    @InjectView(id = R.id.pic_navigate)
    TextView picNavigateText;
    @InjectView(id = R.id.hotel_info_panel)
    HotelDetailInfoView infoPanel;

    @Override
    protected final String getPageName() {
        return "";
    }

    /**
     * Stores the hotel and dates under the keys onCreate reads; no "from" value is put, so
     * onCreate reads 0 for it.
     */
    public static HotelDetailActivity newInstance(Hotel hotel, String checkIn, String checkOut) {
        HotelDetailActivity instance = new HotelDetailActivity();
        Bundle arg = new Bundle();
        arg.putSerializable("hotel", hotel);
        arg.putString("in", checkIn);
        arg.putString("out", checkOut);
        instance.setArguments(arg);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.hotel= (Hotel) bundle.getSerializable("hotel");
        this.checkInDate = bundle.getString("in");
        this.checkOutDate = bundle.getString("out");
        // Without a check-in date both dates are replaced by today and the next day, giving a
        // one-night stay; a check-out passed on its own is discarded.
        if(TextUtils.isEmpty(checkInDate)){
            this.checkInDate = DateUtil.today("yyyy-MM-dd");
            this.checkOutDate = DateUtil.nextDay(this.checkInDate);
        }
        this.from = bundle.getInt("from", 0);

        // The layout is set before any injected view below is touched.
        setContentLayout(R.layout.hoteldetail_activity);
        moveableFrame.setDirectionListener(MoveableFrameLayout.Direction.VERTICAL, new MoveableDirectionListener(this));
        backIcon.setOnClickListener(this);
        roomHorizontalView.setOnRoomSelectedListener((OnRoomSelectedListener) this);
        roomHorizontalView.setOnRoomScrollListener((OnRoomScrollListener) this);
        roomHorizontalView.setOnTouchListener(new RoomHorizontalTouchListener(this));
        checkDateView.setOnClickListener(this);

        hotelRoomsTab.setOnClickListener(this);
        hotelRoomsTab.setBackgroundDrawable(new TabBackgroundDrawable());
        hotelInfoTab.setOnClickListener(this);
        hotelInfoTab.setBackgroundDrawable(new TabBackgroundDrawable());
        // Rooms start as the checked tab, which matches onPageTrackStart starting the rooms page
        // unless only the info tab is checked.
        hotelRoomsTab.setChecked(true);
        roomNumView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        // Built in code and given the headerCompanyview id, so its clicks reach the matching case
        // in onClick.
        companyItem = new InnTextItem(getActivity());
        companyItem.setId(R.id.headerCompanyview);
        companyItem.setTitle("协议公司");
        companyItem.setOnClickListener(this);
        ((ViewGroup) infoView).addView(companyItem);
        updateDateText();
        if (hotel != null) {
            hotelNameText.setText(hotel.getName());
            infoPanel.setHotel(hotel);
        }
        // Request type "1", run silently without a progress display; loadRoomGroup then sends the
        // type "2" room-group request for the same hotel and dates.
        HotelDetailTask hotelTask = new HotelDetailTask(getActivity(), "", hotel.getHid(), checkInDate, checkOutDate, "1", "", false);
        hotelTask.setShowProgress(false);
        hotelTask.setSilent(true);
        TaskManager.getInstance();
        TaskManager.execute(hotelTask);
        loadRoomGroup(true, false);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Load room group. */
    private void loadRoomGroup(boolean showLoading, boolean isFromOrder) {
        // Only one room group request is kept in flight. Any earlier one not yet finished is
        // cancelled first. A late result still gets dropped by the date check in the
        // RoomGroupEvent handler.
        if ((roomGroupTask != null) && (roomGroupTask.getStatus() != AsyncLoadTask.FINISHED)) {
            roomGroupTask.cancel();
        }
        // isFromOrder is passed through to the task; it is true only for the reload after
        // OrderFinishedEvent.
        roomGroupTask = new HotelDetailTask(getActivity(), "", hotel.getHid(), checkInDate, checkOutDate, "2", "", isFromOrder);
        roomGroupTask.setShowProgress(false);
        roomGroupTask.setSilent(true);
        TaskManager.getInstance();
        TaskManager.execute(roomGroupTask);
        // With showLoading the room strip is hidden and the price bar cleared until rooms arrive;
        // silent reloads (rooms updated, order finished) keep the old rooms visible meanwhile.
        if (showLoading) {
            waitingText.setVisibility(View.VISIBLE);
            waitingText.setText("加载中...");
            // Drops the retry listener an earlier error may have set, so taps during loading do
            // nothing.
            waitingText.setOnClickListener(null);
            roomContentView.setVisibility(View.GONE);
            priceText.setText("");
            extraLineContainer.removeAllViews();
            backCashText.setVisibility(View.GONE);
            orderButtonText.setText("");
        }
    }

    public void onEventMainThread(OrderStateEvent event) {
    }

    /**
     * Rooms to book; starts at 1 and is passed to the Order, the rooms screen and the tag filter
     * in selectRoom.
     */
    int				roomCount		= 1;
    /**
     * While false, populateRoomList selects the first room after every reload; when true it keeps
     * the room matched by name or booking id if one was found.
     */
    boolean				preserveSelection	= false;

    public void onEventMainThread(HotelRoomsUpdatedEvent event) {
        // Rooms are reloaded silently only when the event's key equals the key HotelUtil derives
        // from the shown hotel; a null key never matches.
        if ((event != null) && (event.hotelKey != null) && TextUtils.equals(event.hotelKey, HotelUtil.getHotelKey(hotel))) {
            loadRoomGroup(false, false);
        }
    }

    public final void setRoomCount(int value) {
        // Set first, so the reselected room's tags follow the new count.
        roomCount = value;
        if (selectedRoomView != null) {
            // The field is cleared before the call because selectRoom returns early for the item
            // already selected; this forces tags and price to be rebuilt for the new count.
            RoomItemView selected = selectedRoomView;
            selectedRoomView = null;
            selectRoom(selected);
        }
        SpannableString span = new SpannableString(roomCount + "间房");
        // Only character 0 is coloured white, which is the count's first digit.
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        roomNumText.setText(span);
    }

    public void onEventMainThread(OrderFinishedEvent event) {
        // A finished order for this hotel reloads rooms without the loading state, flagged as
        // coming from an order.
        if ((event != null) && TextUtils.equals(event.hotelId, hotel.getHid())) {
            loadRoomGroup(false, true);
        }
    }

    public void onEventMainThread(HotelInfoEvent event) {
        if ((event != null) && TextUtils.equals(hotel.getHid(), event.hotelId) && (event.info != null)) {
            // The event's info is applied to the shown hotel through HotelDetailTask.fillHotelInfo
            // before any view reads it.
            HotelDetailTask.fillHotelInfo(hotel, event.info);
            if (hotel == null) {
                return;
            }
            if (!TextUtils.isEmpty(hotel.getLogo())) {
                headImage.setImageUrl(hotel.getLogo());
            }
            // A new adapter is built on every info event, so the pager always reflects the latest
            // images.
            hotelImagePager.setAdapter(new HotelImageAdapter(getActivity(), hotel));
            // The counter appears only for two or more images; with 5 images it starts at "1/5"
            // and the page listener updates it.
            if ((hotel.getHotelImg() != null) && (ListUtil.size((List<?>) hotel.getHotelImg().getHotelImgs()) > 1)) {
                picNavigateText.setVisibility(View.VISIBLE);
                picNavigateText.setText("1/" + ListUtil.size((List<?>) hotel.getHotelImg().getHotelImgs()));
                hotelImagePager.setOnPageChangeListener(new ImagePageChangeListener(this));
            } else {
                picNavigateText.setVisibility(View.GONE);
            }
            // Remark, phone and service rows get their listeners only once info has arrived, so
            // taps before that do nothing.
            remarkView.setOnClickListener(this);
            telView.setOnClickListener(this);
            serviceView.setOnClickListener(this);
            infoPanel.setHotel(hotel);
        }

    }

    /**
     * Receives messages 1 and 2, which the progress handler below posts.
     */
    Handler	messageHandler	= new HotelDetailHandler(this);

    public void onEventMainThread(HotelProgressEvent event) {
        if ((event != null) && (TextUtils.equals(hotel.getHid(), event.hotelId))) {
            // Type 1 sends message 1 and cancels any pending message 2. Types 2 and 3 send message
            // 1 and schedule message 2 for 2000 ms later. Other types are ignored.
            switch (event.type) {
                case 1: {
                    messageHandler.removeMessages(2);
                    messageHandler.sendEmptyMessage(1);
                    break;
                }
                case 2:
                    messageHandler.sendEmptyMessage(1);
                    messageHandler.sendEmptyMessageDelayed(2, 2000);
                    break;
                case 3:
                    messageHandler.sendEmptyMessage(1);
                    messageHandler.sendEmptyMessageDelayed(2, 2000);
                    break;
                default:
                    break;
            }
        }

    }

    public void onEventMainThread(RoomGroupEvent event) {
        if ((event != null) && (TextUtils.equals(hotel.getHid(), event.hotelId))) {
            if (event.roomGroup != null) {
                // 根据返回的入住时间和离开时间是否等于查询时间，如果不是 则抛弃本次数据。
                if (TextUtils.equals(event.checkIn, checkInDate) && TextUtils.equals(event.checkOut, checkOutDate)) {
                    if (hotel == null) {
                        hotel = new Hotel();
                    }
                    hotel.setRoomGroup(event.roomGroup);
                    if (hotel == null) {
                        return;
                    }

                    // orderView follows the tab that is checked, so rooms arriving while the info
                    // tab is open do not show the order bar.
                    orderView.setVisibility(hotelInfoTab.isChecked() ? View.GONE : View.VISIBLE);
                    // Plain rooms take priority; star rooms are used only when the plain list is
                    // empty, and roomGroupType records which list is shown (0 or 1).
                    if ((hotel.getRoomGroup() != null) && (ListUtil.size( hotel.getRoomGroup().getHdRooms()) > 0)) {
                        roomGroupType = 0;
                        waitingText.setVisibility(View.GONE);
                        roomContentView.setVisibility(View.VISIBLE);
                        populateRoomList( hotel.getRoomGroup().getHdRooms());
                        // Refreshes the count label and, if a room is already selected, reruns
                        // selectRoom on it with the current count.
                        setRoomCount(roomCount);
                    } else if ((hotel.getRoomGroup() != null) && (ListUtil.size(hotel.getRoomGroup().getStarHdRooms()) > 0)) {
                        roomGroupType = 1;
                        waitingText.setVisibility(View.GONE);
                        roomContentView.setVisibility(View.VISIBLE);
                        populateRoomList(hotel.getRoomGroup().getStarHdRooms());
                        setRoomCount(roomCount);
                    } else {
                        // With neither list filled, the order bar is hidden and the waiting text
                        // explains there are no rooms; no retry listener is set for this case.
                        orderView.setVisibility(View.GONE);
                        waitingText.setText("没有获取到房型信息,您可以直接致电酒店前台预订");
                    }
                    // The server's dates replace the query dates when both are present, so later
                    // results are compared against what the server returned.
                    if (hotel.getRoomGroup() != null && !TextUtils.isEmpty(hotel.getRoomGroup().getCheckIn())
                            && !TextUtils.isEmpty(hotel.getRoomGroup().getCheckOut())) {

                        checkInDate = hotel.getRoomGroup().getCheckIn();
                        checkOutDate = hotel.getRoomGroup().getCheckOut();
                        updateDateText();
                    }
                }
            } else {
                String msg = event.message;
                // The server message is preferred; the error is mapped only when that message
                // is empty. Once the click listener is set, tapping the text retries through the
                // waitingTv case in onClick.
                msg = TextUtils.isEmpty(msg) ? HttpErrorHandler.getErrorMessage(getActivity(), event.error) : msg;
                waitingText.setText(msg);
                waitingText.setOnClickListener(this);
            }
        }
    }

    @Override
    protected final void finishWithAnimation() {
        super.finishWithAnimation();

    }

    /**
     * 0 when the plain room list is shown and 1 when the star room list is shown; set on each
     * room-group result that has rooms.
     */
    private int	roomGroupType	= 0;

    private void populateRoomList(ArrayList<Room> rooms) {
        // Fallback match by booking room id, used when no new item has the same room name as the
        // previous selection.
        RoomItemView bookedRoom = null;
        roomContainer.removeAllViews();
        if (ListUtil.size((List<?>)rooms) > 0) {
            AppUtil.dip2px(getActivity(), 6.0f);
            boolean canScroll = true;
            // With two or fewer rooms the strip is fixed, and each item sits in a wrapper of
            // weight 0.5, so two rooms split the width evenly.
            if (rooms.size() <= 2) {

                roomHorizontalView.setScrollable(false);

                canScroll = false;
            } else {
                roomHorizontalView.setScrollable(true);
            }

            // Spacers one room-item wide at both ends let the first and last real items scroll
            // toward the middle.
            if (canScroll) {
                // leading spacer
                roomContainer.addView(new FrameLayout(getActivity()), new ViewGroup.LayoutParams((int) InnmallApp.getInstance().getResources()
                                .getDimension(R.dimen.hoteldetail_roomitem_width),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            RoomItemView preSelected = null;
            for (Room room : rooms) {
                RoomItemView item = new RoomItemView(getActivity(), room);
                item.setOnClickListener(roomClickListener);
                if (canScroll) {
                    item.setLayoutParams(new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    roomContainer.addView(item);
                } else {
                    LinearLayout container = new LinearLayout(getActivity());
                    container.setGravity(Gravity.CENTER);
                    container.addView(item);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.weight = 0.5f;
                    roomContainer.addView(container, param);
                }
                // The first new item whose room name equals the previously selected room's name is
                // remembered for reselection.
                if ((preSelected == null) && (selectedRoomView != null) && (selectedRoomView.room != null)
                        && TextUtils.equals(selectedRoomView.room.getRoomName(), room.getRoomName())) {
                    preSelected = item;
                }
                if ((bookedRoom == null) && (selectedRoomView != null) && (selectedRoomView.room != null)
                        && (selectedRoomView.room.getBooking() != null) && (room.getBooking() != null)
                        && TextUtils.equals(selectedRoomView.room.getBooking().getRoomId(), room.getBooking().getRoomId())) {
                    bookedRoom = item;
                }
            }
            if (canScroll) {
                // trailing spacer
                roomContainer.addView(new FrameLayout(getActivity()), new LinearLayout.LayoutParams((int) InnmallApp
                        .getInstance().getResources().getDimension(R.dimen.hoteldetail_roomitem_width), ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (preSelected == null) {
                preSelected = bookedRoom;
            }

            // Without preserveSelection, or when nothing matched, the first real item is chosen:
            // child 1 after the leading spacer, or the inner child of the first wrapper.
            if (!preserveSelection || (preSelected == null)) {
                if (canScroll) {
                    preSelected = (RoomItemView) roomContainer.getChildAt(1);
                } else {
                    preSelected = (RoomItemView) ((ViewGroup) roomContainer.getChildAt(0)).getChildAt(0);
                }
            }
            // The item is marked selected at once, and DelayedRoomSelectTask is posted with it 100
            // ms later.
            preSelected.select();
            InnmallApp.getInstance().postDelayed(new DelayedRoomSelectTask(this, preSelected), 100L);
        }
    }

    private void updateDateText() {
        // Either date missing leaves the previous text untouched.
        if (TextUtils.isEmpty(checkInDate) || TextUtils.isEmpty(checkOutDate)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        Date date = DateUtil.parseDate(checkInDate, "yyyy-MM-dd");
        calendar.setTime(date);
        // Calendar months are zero-based, hence the +1 before the month character.
        String beginTxt = calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        SpannableString span = new SpannableString(beginTxt + "入住");
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, beginTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        inDateText.setText(span);
        Date outDate = DateUtil.parseDate(checkOutDate, "yyyy-MM-dd");
        calendar.setTime(outDate);
        // The night count comes from DateUtil.daysBetween on the two parsed dates.
        int nights = DateUtil.daysBetween(date, outDate);
        String endTxt = ListUtil.concat("住 ", Integer.valueOf(nights), " 天");
        span = new SpannableString(endTxt);
        // Indices 2 to 2 + digit count cover the number after the two-character prefix "住 "; for
        // 12 nights that is 2 to 4.
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 2, String.valueOf(nights).length() + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        daysText.setText(span);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling either screen keeps dates, room
        // and count as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    if (data != null) {
                        // The calendar returns its dates in ContentValues; both must be non-empty
                        // before the dates are replaced and rooms reloaded with the loading state.
                        ContentValues datePairs = (ContentValues) data.getParcelableExtra("contentValues");
                        String beginDate = datePairs.getAsString("beginDate");
                        String endDate = datePairs.getAsString("endDate");
                        if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)) {
                            checkInDate = beginDate;
                            checkOutDate = endDate;
                            updateDateText();
                            loadRoomGroup(true, false);
                        }
                    }
                    break;
                }
                // Request code 2 is the rooms screen: its room is selected as a tap on the strip
                // would, and its count applied as the room-count dialog would.
                case 2: {
                    Room picked = (Room) data.getSerializableExtra("room");
                    // Scans every strip child for a room whose name equals the picked one; a null
                    // picked room skips the loop.
                    for (int i = 0; (picked != null) && (i < roomContainer.getChildCount()); i++) {
                        View item = roomContainer.getChildAt(i);
                        // Wrappers are unwrapped to their first child; a spacer FrameLayout has no
                        // child, gives null and fails the instanceof check.
                        item = item instanceof RoomItemView ? item : ((ViewGroup) item).getChildAt(0);
                        if ((item instanceof RoomItemView) && TextUtils.equals(((RoomItemView) item).room.getRoomName(), picked.getRoomName())) {
                            roomClickListener.onClick(item);
                        }
                    }
                    // Falls back to the current count when the rooms screen returned none.
                    setRoomCount(data.getIntExtra("roomnum", roomCount));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Opens the rooms screen with this screen's hotel, dates, room and count.
     */
    @Override
    public final void onScrollPastEnd() {
        Intent intent = new Intent(getActivity(), HoteldetailRoomsActivity.class).putExtra("hotel", hotel)
                .putExtra("room", selectedRoomView == null ? null : selectedRoomView.room).putExtra("in", checkInDate)
                .putExtra("out", checkOutDate).putExtra("roomnum", roomCount);
        // Request code 2 routes the result to the room-and-count case of onActivityResult.
        startActivityForResult(intent, 2);
        ActivityAnimUtils.applyTransition(getActivity(), R.anim.activity_bottom2top, R.anim.activity_nochange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerCompanyview: {
                // A running crop task is reused with a new progress message. Otherwise a list
                // cached in companyItem's tag is shown. Failing both, a new task is started with
                // progress shown.
                if ((cropListTask != null) && (cropListTask.getStatus() == AsyncLoadTask.RUNNING)) {
                    cropListTask.setProgressMessage("正在加载...");
                    cropListTask.start(new CropListLoadedCallback(this));
                } else {
                    if ((companyItem != null) && (companyItem.getTag() != null)) {
                        showStarHotelCropDialog((StarHotelCropList) companyItem.getTag());
                    } else {
                        cropListTask = new StarHotelCropTask(getActivity(), hotel.getGroupId());
                        cropListTask.setShowProgress(true);
                        cropListTask.start(new CropListLoadedCallback(this));
                    }
                }
                break;
            }
            case R.id.address_tv:
                HotelRouteActivity.launch(getActivity(), hotel);
                AnalyticsLogger.onEvent("detail_address");
                break;
            case R.id.fode_icon:
                // Calls the superclass version directly, bypassing this class's override.
                super.finishWithAnimation();
                break;
            case R.id.hotelrooms_cb:
                // start rooms analytics
                AnalyticsLogger.onPageEnd(getActivity(), "hoteldetailinfo");
                AnalyticsLogger.onPageStart(getActivity(), "hoteldetailrooms");
                hotelRoomsTab.setChecked(true);
                hotelInfoTab.setChecked(false);
                // The slide animations run only when the info view was visible, so tapping the tab
                // that is already shown does not animate.
                if (infoView.getVisibility() == View.VISIBLE) {
                    infoView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_right_dismiss));
                    orderView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            R.anim.activity_right_show));
                }
                infoView.setVisibility(View.GONE);
                orderView.setVisibility(View.VISIBLE);

                break;
            case R.id.hotelinfo_cb:
                // start info analytics
                AnalyticsLogger.onPageEnd(getActivity(), "hoteldetailrooms");
                AnalyticsLogger.onPageStart(getActivity(), "hoteldetailinfo");
                hotelRoomsTab.setChecked(false);
                hotelInfoTab.setChecked(true);
                if (orderView.getVisibility() == View.VISIBLE) {
                    infoView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_left_show));
                    orderView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            R.anim.activity_left_dismiss));
                }
                infoView.setVisibility(View.VISIBLE);
                orderView.setVisibility(View.GONE);
                break;
            case R.id.checkdate_view: {
                // Request code 1 routes the chosen dates to the calendar case of onActivityResult.
                CalendarActivity.startForResult(this, 1, checkInDate, checkOutDate);
                break;
            }
            case R.id.roonnum_view: {
                if ((selectedRoomView == null) || (selectedRoomView.room == null)) {
                    return;
                }

                RoomDescription description = selectedRoomView.room.getDescription();
                // The limit is the room's enableOrderNum, or 5 when there is no description or the
                // value is empty; for example "3" offers a dialog built for a maximum of 3.
                int maxNum = Integer.parseInt(description != null && !TextUtils.isEmpty(description.getEnableOrderNum()) ? description.getEnableOrderNum() : "5");
                if (maxNum > 0) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity());
                    dialog.setItems(RoomCountSelectListener.counts(maxNum), new RoomCountSelectListener(this, maxNum));
                    dialog.setNegativeButton("取消", new RoomCountCancelListener(this));
                    dialog.show();
                } else {
                    // With a limit of 0 or less no dialog opens; a toast appears only when the
                    // booking status is 0.
                    if ((selectedRoomView.room.getBooking() != null) && (selectedRoomView.room.getBooking().getStatus() == 0)) {
                        ToastHelper.makeText(getActivity(), "该房型已订完~", ToastHelper.TYPE_WARNING).show();
                    }
                }
                break;
            }
            case R.id.waitingTv:
                loadRoomGroup(true, false);
                break;
            case R.id.right_price_view: {
                if ((selectedRoomView != null) && (selectedRoomView.room != null)) {
                    bookRoom(selectedRoomView.room);
                }
                break;
            }
            case R.id.service_tv:
                // The facilities page opens only when the hotel has a URL for it.
                if(!TextUtils.isEmpty(hotel.getSheshiUrl())){
                    WebViewActivity.start(getActivity(), hotel.getSheshiUrl());
                }
                break;
            case R.id.remark_tv:
                CommentActivity.start(getActivity(), hotel.getHid());
                break;
            case R.id.tel_tv: {
                if(!TextUtils.isEmpty(hotel.getPhone())) {
                    AppUtil.dial(getActivity(), hotel.getPhone());
                }
                AnalyticsLogger.onEvent("detail_phone");
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected final void onPageTrackStart() {
        super.onPageTrackStart();

        // The info page is started only when the info tab alone is checked; every other state
        // starts the rooms page.
        if (!hotelRoomsTab.isChecked() && hotelInfoTab.isChecked()) {
            AnalyticsLogger.onPageStart(getActivity(), "hoteldetailinfo");
        } else {
            AnalyticsLogger.onPageStart(getActivity(), "hoteldetailrooms");
        }

    }

    @Override
    protected final void onPageTrackStop() {
        super.onPageTrackStop();

        // Ends the page for whichever tab is checked, with rooms as the default.
        if (hotelRoomsTab.isChecked()) {
            AnalyticsLogger.onPageEnd(getActivity(), "hoteldetailrooms");

        } else if (hotelInfoTab.isChecked()) {
            AnalyticsLogger.onPageEnd(getActivity(), "hoteldetailinfo");

        } else {
            AnalyticsLogger.onPageEnd(getActivity(), "hoteldetailrooms");

        }
    }

    @Override
    public final void onRoomSelected(RoomItemView item) {
        selectRoom(item);
    }

    private void showStarHotelCropDialog(StarHotelCropList cropList) {
        StarHotelCropDialog dialog = new StarHotelCropDialog(getActivity(), cropList);
        dialog.show();
    }

    public void onEventMainThread(CallHotelEvent event) {
        // Dials the hotel for any CallHotelEvent, without comparing hotel ids, and does nothing
        // when there is no phone number.
        if(!TextUtils.isEmpty(hotel.getPhone())) {
            AppUtil.dial(getActivity(), hotel.getPhone());
        }
    }

    public void onEventMainThread(LoginEvent event) {
        hotelEventState = -1;
    }

    public void onEventMainThread(CompanyBindEvent event) {
        // The bound list is cached on companyItem only when its brand_type equals the hotel's
        // group id.
        if ((companyItem != null) && (event.cropList != null) && (hotel != null) && TextUtils.equals(hotel.getGroupId(), event.cropList.brand_type)) {
            companyItem.setSubText(event.cropList.createBindingText());
            companyItem.setTag(event.cropList);
        }
        // refresh reloads rooms with the loading state whether or not the list matched this hotel.
        if (event.refresh) {
            loadRoomGroup(true, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View item, int position, long id) {
        // Opens a detail dialog for the room the adapter holds at the tapped position.
        Room room = (Room) adapter.getAdapter().getItem(position);
        RoomDetailDialog.create(getActivity(), room).show();
    }

    /**
     * Set on every RoomItemView in populateRoomList, and called directly when the rooms screen
     * returns a room.
     */
    View.OnClickListener	roomClickListener	= new RoomItemClickListener(this);

    /** select room from room list */
    private void selectRoom(RoomItemView roomItem) {
        // Reselecting the same item does nothing; a null item is still stored, which clears the
        // selection.
        if (selectedRoomView == roomItem) {
            return;
        }
        selectedRoomView = roomItem;
        if ((roomItem == null) || (roomItem.room == null)) {
            return;
        }

        // The listener is attached first and removed again below when the room has no booking.
        rightPriceView.setOnClickListener(this);
        Room room = roomItem.room;
        RoomDescription description = room.getDescription();
        RoomBooking booking = room.getBooking();
        if (booking != null) {
            fastLeftView.setVisibility(View.VISIBLE);
            orderButtonText.setText(booking.getButton());
            extraLineContainer.removeAllViews();
            if ((description != null) && (ListUtil.size((List<?>) description.getTags()) > 0)) {
                extraLineContainer.setVisibility(View.VISIBLE);
                for (TagModel tag : description.getTags()) {
                    // Tags of type "onlyOneRoom" are hidden once more than one room is chosen,
                    // which is why setRoomCount reselects the current room.
                    if ((roomCount > 1) && TextUtils.equals(tag.getType(), "onlyOneRoom")) {
                        continue;
                    }
                    TextView textView = new TextView(getActivity());
                    textView.setText(tag.getContent());
                    textView.setTextSize(9);
                    textView.setTextColor(getResources().getColor(R.color.hoteldetail_grey));
                    textView.setBackgroundResource(R.drawable.hoteldetail_round_bg);

                    int verticalPadding = AppUtil.dip2px(getActivity(), 3.0f);
                    int horizontalPadding = AppUtil.dip2px( getActivity(), 5.0f);
                    textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every label after the first gets a 5 dp left margin, so labels are spaced
                    // only between each other.
                    if (extraLineContainer.getChildCount() > 0) {
                        params.leftMargin = AppUtil.dip2px(getActivity(), 5.0f);
                    }
                    extraLineContainer.addView(textView, params);
                }
            } else {
                extraLineContainer.setVisibility(View.GONE);
            }
            // The price text comes from the booking's room price, formatted by
            // RoomItemView.showPrice.
            RoomItemView.showPrice(booking.getRoomPrice(), priceText);

        } else {
            rightPriceView.setOnClickListener(null);
            fastLeftView.setVisibility(View.GONE);
            orderButtonText.setText("");
        }
    }

    @Override
    public final void bookRoom(Room room) {
        // The Order takes the dates and count shown on screen at the moment of booking.
        Order order = new Order();
        order.setCheckIn(checkInDate);
        order.setCheckOut(checkOutDate);
        order.setRoomNum(roomCount);
        // A room without a booking falls back to its first favorable room, given that room's first
        // booking; with neither available, a null room goes to the booker.
        if (room.getBooking() == null) {
            if (ListUtil.size(room.getFavorableRooms()) > 0) {
                room = room.getFavorableRooms().get(0);
                if (ListUtil.size(room.getBookings()) > 0) {
                    // This sets the booking on the favorable room object that the list itself
                    // holds.
                    room.setBooking(room.getBookings().get(0));
                } else {
                    room = null;
                }
            } else {
                room = null;
            }
        }
        RoomOrderBooker booker = new RoomOrderBooker(order, hotel, getActivity());
        // The Order, the hotel and the activity go to RoomOrderBooker, which receives the room or
        // null.
        booker.bookRoom(room);
    }

}
