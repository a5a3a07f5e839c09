/*
 * Filter screen. It restores the last chosen tab and its saved option indexes from FunnelCache,
 * builds a default search option, sizes the title panel and its slide animations, and starts
 * loading the filter form. On each resume it locates the user if needed and runs a FunnelFormTask.
 * onFormLoaded turns the form's key-3 conditions into one tab each, plus one flag array per tab in
 * conditionSelections. applyConditions then shows the chosen tab in the grid, re-applies the saved
 * indexes and reports the chosen items. onItemClick updates the flags and selectedSet on each tap
 * and reports again, and onStop writes the shown tab and selectedSet back to FunnelCache for the
 * next onCreate.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavik.hotel.data.FunnelCache;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.model.FunnelForm;
import com.selvavik.hotel.task.FunnelFormTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.LogUtils;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.CheckableRemoteImageView;
import com.selvavik.hotel.widget.FunnelTitleCallback;
import com.selvavik.hotel.widget.InnDragIgnoreView;
import com.selvavik.hotel.widget.MainNoticeView;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The fields below are shared across the lifecycle methods. onFormLoaded fills
 * conditionSelections, applyConditions and onItemClick read and change it, and selectedPosition
 * and selectedSet move between the cache, applyConditions, onItemClick and onStop.
 */
public class FunnelActivity extends InnFragment
    implements FunnelTitleCallback, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Only one load task is kept; onCreate cancels any earlier one before starting a new one.
     */
    protected FunnelLoadTask funnelTask;
    HotelSearchActivity.SearchOption searchOption;
    @InjectView(R.id.content_view)
    InnDragIgnoreView dragIgnoreView;
    /**
     * onBackPressed plays slideDownAnimation only while this is true.
     */
    boolean titleHidden;
    /**
     * Receives a map of condition type to chosen items, plus the tab index, from both
     * applyConditions and onItemClick; neither call checks it for null.
     */
    FilterResultSink filterResultSink;
    /**
     * One flag per tab; onFormLoaded sets only the entry at selectedPosition.
     */
    boolean[] checkedFlags;
    @InjectView(R.id.notice_view)
    MainNoticeView noticeView;
    @InjectView(R.id.funnel_title_content)
    RelativeLayout titleContent;
    @InjectView(R.id.funnel_title_radiogroup)
    LinearLayout titleRadioGroup;
    @InjectView(R.id.layout_list)
    View listLayout;
    @InjectView(R.id.funnel_list)
    GridView funnelList;
    TranslateAnimation slideUpAnimation;
    TranslateAnimation slideDownAnimation;
    /**
     * Index of the current tab in the key-3 condition list; it is also the key into
     * conditionSelections and is copied into searchOption.categoty.
     */
    int selectedPosition;
    /**
     * Option indexes of the current tab, stored as decimal strings, where "0" stands for the whole
     * category; saved to and restored from FunnelCache.
     */
    HashSet<String> selectedSet;
    /**
     * Type of the first condition; onItemClick refreshes the grid only when the tapped item has
     * this type.
     */
    int filterType;
    FunnelForm funnelForm;
    /**
     * Tab index to one flag per item of that tab; flag 0 belongs to the first item, the
     * whole-category entry.
     */
    HashMap<Integer, boolean[]> conditionSelections;
    private LayoutInflater inflater;
    private View.OnClickListener categoryClickListener;

    public FunnelActivity() {
        this.conditionSelections = new HashMap();
        this.categoryClickListener = new FunnelCategoryClickListener(this);
    }

    @Override
    protected final String getPageName() {
        return "filter";
    }

    @Override
    public void onCreate(Bundle bundle) {
        // i is reused: first the saved tab index, then the notice plus footer height, then the
        // grid height.
        int i = 0;
        super.onCreate(bundle);
        // Restore the last chosen category and its selected options
        HashMap savedState = FunnelCache.getInstance(InnmallApp.getInstance()).load();
        HashSet localHashSet;
        if (savedState != null) {
            Object savedPosition = savedState.get("postion");
            Object savedSet = savedState.get("selset");
            if (savedPosition != null) {
                i = ((Integer) savedPosition).intValue();
            }
            this.selectedPosition = i;
            // Without a stored position the stored set is dropped too, so the screen starts on tab
            // 0 with an empty set.
            if (savedPosition == null) {
                savedSet = new HashSet();
            }
            this.selectedSet = ((HashSet) savedSet);
        } else {
            localHashSet = new HashSet();
            this.selectedPosition = 0;
            this.selectedSet = localHashSet;
        }
        // With no option given, the search runs from today (yyyy-MM-dd) to the next day at the
        // last known location.
        if (this.searchOption == null) {
            this.searchOption = new HotelSearchActivity.SearchOption();
            this.searchOption.in = DateUtil.today("yyyy-MM-dd");
            this.searchOption.out = DateUtil.nextDay(this.searchOption.in);
            this.searchOption.loc = InnmallApp.getInstance().locationManager.getLastLocation();
        }
        this.searchOption.categoty = selectedPosition;
        setContentLayout(R.layout.funel_activity);
        inflater = LayoutInflater.from(getActivity());
        Resources localResources = getActivity().getResources();
        // Example: notice 40 px, footer 50 px and grid 300 px give a panel height of 390; i then
        // becomes 300, the bottom margin is -300, and both slides move the panel by 300 px.
        i = localResources.getDimensionPixelSize(R.dimen.inn_hotel_order_notice_height) +
            localResources.getDimensionPixelSize(R.dimen.inn_hotel_category_footer_height);
        RelativeLayout.LayoutParams localLayoutParams =
            (RelativeLayout.LayoutParams) this.titleContent.getLayoutParams();
        localLayoutParams.height =
            (i + localResources.getDimensionPixelSize(R.dimen.inn_hotel_category_grid_height));
        // Only the grid part is moved out of sight
        i = localLayoutParams.height - i;
        localLayoutParams.bottomMargin = (-i);
        this.titleContent.setLayoutParams(localLayoutParams);
        // Slide up moves the panel by -i and slide down by +i, each over 500 ms; the hide listener
        // also gets i.
        this.slideUpAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -i);
        this.slideUpAnimation.setDuration(500L);
        this.slideUpAnimation.setAnimationListener(new FunnelShowAnimationListener(this));
        this.slideDownAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, i);
        this.slideDownAnimation.setDuration(500L);
        this.slideDownAnimation.setAnimationListener(
            new FunnelHideAnimationListener(this, i));
        this.funnelList.setOnItemClickListener(this);
        // The content view always starts hidden.
        if (this.dragIgnoreView.getVisibility() == View.VISIBLE) {
            this.dragIgnoreView.setVisibility(View.GONE);
        }
        // Touches on the notice and on the tab row are not treated as drags; drag events go to
        // this fragment through FunnelTitleCallback.
        this.dragIgnoreView.addIgnoredView(this.noticeView);
        this.dragIgnoreView.addIgnoredView(this.titleRadioGroup);
        this.dragIgnoreView.setDragCallback(this);
        // Cancels any load still running so that its result cannot arrive after the new one.
        if (this.funnelTask != null) {
            this.funnelTask.cancel();
        }
        this.funnelTask = new FunnelLoadTask(this, getActivity());
        TaskManager.getInstance();
        TaskManager.execute(this.funnelTask);
    }

    /**
     * Needs conditionSelections filled by onFormLoaded. If the current tab has no flag array, or
     * selectedPosition is past the list, nothing is shown or reported. Otherwise it binds the
     * grid, tags listLayout with the tab index for onItemClick and onStop, and sends the chosen
     * items to filterResultSink.
     */
    private void applyConditions(ArrayList<FunnelForm.Condition> conditions) {
        FunnelForm.Condition condition = null;
        boolean[] selections;
        if ((this.conditionSelections != null) && (this.conditionSelections.containsKey(Integer.valueOf(this.selectedPosition)))) {
            selections = this.conditionSelections.get(Integer.valueOf(this.selectedPosition));
            if (this.selectedSet != null) {
                // Re-apply the saved option indexes; "0" stands for the whole category
                String[] savedIndexes = this.selectedSet.toArray(new String[0]);
                for (int j = 0; j < savedIndexes.length; j++) {
                    // Because selectOnly clears every flag, a "0" anywhere in the set leaves only
                    // flag 0 set, whatever the set's iteration order.
                    int index = Integer.valueOf(savedIndexes[j]).intValue();
                    if (index == 0) {
                        selectOnly(selections, 0, true);
                        break;
                    }
                    // Indexes past the tab's item count are skipped, e.g. a saved "7" on a tab of
                    // 5 items.
                    if (index < selections.length) {
                        selections[0] = false;
                        selections[index] = true;
                    }
                }
            }
        } else {
            selections = null;
        }
        if (this.selectedPosition < conditions.size()) {
            condition = conditions.get(this.selectedPosition);
        }
        if ((selections != null) && (condition != null)) {
            FunnelItemAdapter adapter = new FunnelItemAdapter(this, condition.getCondition(), selections, condition.getType());
            // The tag records which tab the grid now shows; onItemClick compares it to
            // selectedPosition, and onStop saves it.
            this.listLayout.setTag(R.id.hotel_funnel_index, Integer.valueOf(this.selectedPosition));
            this.funnelList.setAdapter(adapter);
            if (condition == null) {
                return;
            }
            ArrayList<FunnelForm.FunnelItem> items = condition.getCondition();
            HashMap typeItems = new HashMap();
            ArrayList chosenItems = new ArrayList();
            if (items == null) {
                return;
            }
            // Whole category: every item with a non-empty key is reported, so a blank-key first
            // entry is left out.
            if (selections[0]) {
                selectOnly(selections, 0, true);
                for (FunnelForm.FunnelItem item : items) {
                    if (!TextUtils.isEmpty(item.getKey())) {
                        chosenItems.add(item);
                    }
                }
                typeItems.put(Integer.valueOf(condition.getType()), chosenItems);
            } else if (selections.length > 12 && selections[11]) {
                // With more items than the grid's 12 cells, the last cell (11) stands for every
                // item from index 11 on
                selections[0] = false;
                // Example: 15 items report indexes 11 to 14.
                if (11 < items.size()) {
                    chosenItems.addAll(items.subList(11, items.size()));
                }
                typeItems.put(Integer.valueOf(condition.getType()), chosenItems);
            } else {
                // Example: flags [F,T,F,T] report items 1 and 3, each only if its key is
                // non-empty.
                selections[0] = false;
                for (int j = 0; j < items.size(); j++) {
                    FunnelForm.FunnelItem item = items.get(j);
                    if (selections[j] && (!TextUtils.isEmpty(item.getKey()))) {
                        chosenItems.add(item);
                    }
                }
                typeItems.put(Integer.valueOf(condition.getType()), chosenItems);
            }
            // The map holds one entry: the condition's type mapped to the chosen items.
            this.filterResultSink.onFunnelApplied(typeItems, this.selectedPosition);
        }
    }

    /**
     * Loads the filter form for the given location without a progress dialog; the result goes to
     * LocationFunnelCallback.
     */
    private void loadFunnelForm(InnLocation location) {
        FunnelFormTask task=new FunnelFormTask(getActivity(),location);
        task.setShowProgress(false);
        task.setCallback(new LocationFunnelCallback(this));
        TaskManager.getInstance();
        TaskManager.execute(task);
    }

    /**
     * Clears every flag, then sets only index to checked, so passing false leaves all
     * flags cleared. A null array or an index at or past the end leaves the array untouched.
     */
    static void selectOnly(boolean[] flags, int index, boolean checked) {
        if ((flags == null) || (index >= flags.length)) {
            return;
        }
        Arrays.fill(flags, false);
        flags[index] = checked;
    }

    /**
     * Only a FunnelForm with stat 1 and conditions under key 3 is used. Anything else leaves the
     * screen as it was.
     */
    protected final void onFormLoaded(Object result) {
        if ((result == null) || (!(result instanceof FunnelForm))) {
            return;
        }
        if ((result == null) || (((FunnelForm) result).getStat() != 1)) {
            return;
        }
        this.funnelForm = ((FunnelForm) result);
        if ((this.funnelForm == null) || (this.funnelForm.getContitions() == null) || (this.funnelForm.getContitions().size() <= 0)
                || (ListUtil.size(this.funnelForm.getContitions().get(Integer.valueOf(3))) <= 0)) {
            return;
        }
        // Works on a copy of the key-3 condition list, so the form's own list is not changed.
        ArrayList<FunnelForm.Condition> conditions = new ArrayList(this.funnelForm.getContitions().size());
        conditions.clear();
        conditions.addAll(this.funnelForm.getContitions().get(Integer.valueOf(3)));
        this.filterType = conditions.get(0).getType();
        // One flag per tab, all false until the loop marks the selected tab.
        this.checkedFlags = new boolean[conditions.size()];
        Arrays.fill(this.checkedFlags, false);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Clears the old tabs so that a second load does not add them twice.
        if ((conditions.size() > 0) && (this.titleRadioGroup.getChildCount() > 0)) {
            this.titleRadioGroup.removeAllViews();
        }

        for(int i=0;i<conditions.size();i++) {
            // One tab view per condition. Each is tagged with its condition and shares
            // categoryClickListener, which reads that tag.
            LinearLayout localLinearLayout = (LinearLayout)this.inflater.inflate(R.layout.hotel_search_category_item, null);
            FunnelForm.Condition condition = conditions.get(i);
            CheckableRemoteImageView localCheckableRemoteImageView = (CheckableRemoteImageView)localLinearLayout.findViewById(R.id.funnel_title_radio_img);
            TextView localTextView = (TextView)localLinearLayout.findViewById(R.id.funnel_title_radio_txt);
            localTextView.setText(condition.getTitle());
            localTextView.setTextColor(getActivity().getResources().getColor(R.color.inn_funnel_text_color_default));
            // The selected tab is drawn checked with white text; the rest keep the default colour.
            if (this.selectedPosition == i) {
                localCheckableRemoteImageView.setChecked(true);
                localTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                this.checkedFlags[this.selectedPosition] =true;
            } else {
                localCheckableRemoteImageView.setChecked(false);
            }
            localLinearLayout.setOnClickListener(categoryClickListener);
            localLinearLayout.setTag(R.id.hotel_funnel_condition, condition);
            this.titleRadioGroup.addView(localLinearLayout, localLayoutParams);
            ArrayList<FunnelForm.FunnelItem> items = condition.getCondition();
            if (items != null) {
                // If the first item has an empty key, it is taken as the whole-category entry and
                // starts checked; otherwise no flag is set. Each load replaces the tab's array,
                // and selectedSet restores the user's picks in applyConditions.
                boolean[] selections = new boolean[items.size()];
                if (TextUtils.isEmpty(items.get(0).getKey())) {
                    selectOnly(selections, 0, true);
                } else {
                    Arrays.fill(selections, false);
                }
                // A tab whose item list is null gets no entry, so applyConditions shows nothing
                // for it.
                this.conditionSelections.put(Integer.valueOf(i), selections);
            }
        }
        applyConditions(conditions);

        this.titleContent.setVisibility(View.VISIBLE);

    }

    @Override
    public final boolean onBackPressed() {
        // Always returns true, so the back press is consumed even when the panel is not hidden.
        if (this.titleHidden) {
        this.titleContent.startAnimation(this.slideDownAnimation);
        }
        return true;
    }

    @Override
    public void onClick(View view) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            FunnelItemAdapter adapter = (FunnelItemAdapter) parent.getAdapter();
            FunnelForm.FunnelItem clickedItem = adapter.getItem(position);
            boolean[] selections = adapter.selections;
            ArrayList<FunnelForm.FunnelItem> items = adapter.items;
            // Multi-choice: tapping the first entry checks only it; tapping another clears the
            // first and toggles the tapped one. Example: [F,T,F] and a tap on 1 gives [F,F,F], no
            // other flag is left, so the result is [T,F,F].
            if (clickedItem.allowMutiChoise()) {
                if (position != 0) {
                    selections[0] = false;

                    if (selections[position]) {
                        selections[position] = false;
                    } else {
                        selections[position] = true;
                    }
                    // Fall back to the first entry when no other one is checked
                    boolean noneChecked = true;
                    int j = 1;
                    while (j < selections.length && selections.length > 1) {
                        if (selections[j]) {
                            noneChecked = false;
                            break;
                        }
                        j += 1;
                    }
                    if (noneChecked) {
                        selections[0] = true;
                    }
                } else {
                    selectOnly(selections, position, true);
                }
            } else if (position != 0) {
                selections[0] = false;
                if (selections[position]) {
                    selectOnly(selections, position, false);
                } else {
                    selectOnly(selections, position, true);
                }
            } else {
                selectOnly(selections, position, true);
            }
            HashMap typeItems = new HashMap();
            ArrayList<FunnelForm.FunnelItem> chosenItems = new ArrayList();
            if (items == null) {
                return;
            }
            if (position == 0) {
                // Tapping the first entry reports every item, minus the tapped one when its key is
                // empty.
                chosenItems.addAll(items);
                if (TextUtils.isEmpty(clickedItem.getKey())) {
                    chosenItems.remove(clickedItem);
                }
            } else {
                // With more items than cells, the last cell (11) reports items from index 11 on,
                // the same rule as applyConditions.
                if (position == 11 && items.size() > 12)
                {
                    if (11 < items.size()) {
                        chosenItems.addAll(items.subList(11, items.size()));
                    }
                } else {
                    // Flags and items come from the same adapter, so index i names the same entry
                    // in both.
                    for(int i=0;i<items.size();i++) {
                        FunnelForm.FunnelItem item = items.get(i);
                        if((selections[i])&&(!TextUtils.isEmpty(item.getKey()))) {
                            chosenItems.add(item);
                        }
                    }
                }

            }
            // With the first flag set, the full item list is reported as it stands, not the
            // filtered chosenItems.
            if (selections[0]) {
                typeItems.put(Integer.valueOf(clickedItem.getType()),items);
            } else {
                typeItems.put(Integer.valueOf(clickedItem.getType()), chosenItems);
            }
            this.filterResultSink.onFunnelApplied(typeItems,this.selectedPosition);
            // The grid is redrawn only for taps on items of filterType.
            if ((clickedItem!=null)&&(this.filterType== clickedItem.getType())) {
                ((BaseAdapter)this.funnelList.getAdapter()).notifyDataSetChanged();
            }
            Object localTag = this.listLayout.getTag(R.id.hotel_funnel_index);
            // selectedSet only follows taps on the tab tagged on the list. Checking the first
            // entry, or any entry of a single-choice tab, empties it; checking another adds that
            // index, and unchecking removes it.
            if(localTag!=null&&((Integer)localTag).intValue()==this.selectedPosition&&position<selections.length){
                if(selections[position]){
                    if(!clickedItem.allowMutiChoise()){
                        this.selectedSet.clear();
                    }
                    if(position==0){
                        this.selectedSet.clear();
                    }else{
                        this.selectedSet.add(String.valueOf(position));
                    }

                }else if(this.selectedSet.contains(String.valueOf(position))){
                    this.selectedSet.remove(String.valueOf(position));
                }

            }

        }catch(Exception ex){
            // Any exception is logged under "filter" and the tap otherwise ignored; flag changes
            // made before it stay.
            LogUtils.log("filter",ex.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no known location it registers LocationRequestCallback and starts locating;
        // otherwise it loads the form at once, so every resume with a location starts a new
        // FunnelFormTask.
        InnLocation localInnLocation = InnmallApp.getInstance().locationManager.getLastLocation();
        if (localInnLocation == null) {
            InnmallApp.getInstance().locationManager.addLocationListener(new LocationRequestCallback(this));
            InnmallApp.getInstance().locationManager.startLocating();
            return;
        }
        loadFunnelForm(localInnLocation);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves only after a tab has been shown; the tagged tab becomes selectedPosition before it
        // is stored with selectedSet.
        Object shownTab = this.listLayout.getTag(R.id.hotel_funnel_index);
        if (shownTab != null) {
            this.selectedPosition = ((Integer) shownTab).intValue();
            FunnelCache.getInstance(InnmallApp.getInstance()).save(this.selectedPosition, this.selectedSet);
        }
    }

    @Override
    protected final void finishWithAnimation() {
        super.finishWithAnimation();
        ActivityAnimUtils.applyTransition(getActivity(), R.anim.activity_nochange, R.anim.activity_top2bottom);
    }

    public static void start(Activity activity, HotelSearchActivity.SearchOption option) {
            // Opens FunnelHostActivity with the option under "mSearchOption" and request code 1,
            // sliding in from the bottom.
            Intent localIntent = new Intent(activity, FunnelHostActivity.class);
            localIntent.putExtra("mSearchOption", option);
            activity.startActivityForResult(localIntent, 1);
            ActivityAnimUtils.applyTransition(activity, R.anim.activity_bottom2top, R.anim.activity_nochange);

    }
}
