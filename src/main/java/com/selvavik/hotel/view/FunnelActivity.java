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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Filter screen with a row of category tabs above a grid of options. Each tab index owns a boolean
 * array in conditionSelections, one flag per option. The shown tab and its chosen option indexes
 * are kept in selectedPosition and selectedSet, saved in onStop and restored in onCreate.
 */
public class FunnelActivity extends InnFragment
    implements FunnelTitleCallback, View.OnClickListener, AdapterView.OnItemClickListener {
    protected FunnelLoadTask funnelTask;
    HotelSearchActivity.SearchOption searchOption;
    @InjectView(R.id.content_view)
    InnDragIgnoreView dragIgnoreView;
    boolean titleHidden;
    FilterResultSink filterResultSink;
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
    int selectedPosition;
    HashSet<String> selectedSet;
    int filterType;
    FunnelForm funnelForm;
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
        int i = 0;
        super.onCreate(bundle);
        // Restore the last chosen category and its selected options
        HashMap localHashMap = FunnelCache.getInstance(InnmallApp.getInstance()).load();
        HashSet localHashSet;
        if (localHashMap != null) {
            Object localObject1 = localHashMap.get("postion");
            Object localObject2 = localHashMap.get("selset");
            if (localObject1 != null) {
                i = ((Integer) localObject1).intValue();
            }
            this.selectedPosition = i;
            // With no stored position, any stored set is replaced by an empty one, so a set is
            // only kept together with the position it belongs to.
            if (localObject1 == null) {
                localObject2 = new HashSet();
            }
            this.selectedSet = ((HashSet) localObject2);
        } else {
            localHashSet = new HashSet();
            this.selectedPosition = 0;
            this.selectedSet = localHashSet;
        }
        // Defaults are check-in today, check-out the next day and the current location. The
        // location can be null, as onResume also shows.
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
        // i first holds notice height plus footer height. Example: notice 40px and footer 30px
        // give i = 70.
        i = localResources.getDimensionPixelSize(R.dimen.inn_hotel_order_notice_height) +
            localResources.getDimensionPixelSize(R.dimen.inn_hotel_category_footer_height);
        RelativeLayout.LayoutParams localLayoutParams =
            (RelativeLayout.LayoutParams) this.titleContent.getLayoutParams();
        // The title area covers notice, footer and grid. With a 200px grid the example gives 270.
        localLayoutParams.height =
            (i + localResources.getDimensionPixelSize(R.dimen.inn_hotel_category_grid_height));
        // Only the grid part is moved out of sight
        i = localLayoutParams.height - i;
        // In the example i is now 200. The negative bottom margin and both animations use this
        // grid height, so only the grid part moves.
        localLayoutParams.bottomMargin = (-i);
        this.titleContent.setLayoutParams(localLayoutParams);
        this.slideUpAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -i);
        this.slideUpAnimation.setDuration(500L);
        this.slideUpAnimation.setAnimationListener(new FunnelShowAnimationListener(this));
        this.slideDownAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, i);
        this.slideDownAnimation.setDuration(500L);
        this.slideDownAnimation.setAnimationListener(
            new FunnelHideAnimationListener(this, i));
        this.funnelList.setOnItemClickListener(this);
        // 0 is VISIBLE and 8 is GONE, so the content view always starts hidden.
        if (this.dragIgnoreView.getVisibility() == 0) {
            this.dragIgnoreView.setVisibility(8);
        }
        this.dragIgnoreView.addIgnoredView(this.noticeView);
        this.dragIgnoreView.addIgnoredView(this.titleRadioGroup);
        this.dragIgnoreView.setDragCallback(this);
        // Any earlier load is cancelled first, so only the newest FunnelLoadTask can deliver a
        // form.
        if (this.funnelTask != null) {
            this.funnelTask.cancel();
        }
        this.funnelTask = new FunnelLoadTask(this, getActivity());
        TaskManager.getInstance();
        TaskManager.execute(this.funnelTask);
    }

    /**
     * Shows the grid for selectedPosition and reports the chosen items. Nothing happens unless a
     * selection array exists for that tab and the tab index is inside the list. The reported map
     * is keyed by the condition type.
     */
    private void applyConditions(ArrayList<FunnelForm.Condition> paramArrayList) {
        FunnelForm.Condition localCondition = null;
        boolean[] arrayOfBoolean;
        if ((this.conditionSelections != null) && (this.conditionSelections.containsKey(Integer.valueOf(this.selectedPosition)))) {
            arrayOfBoolean = this.conditionSelections.get(Integer.valueOf(this.selectedPosition));
            if (this.selectedSet != null) {
                // Re-apply the saved option indexes; "0" stands for the whole category
                String[] arrayOfString = this.selectedSet.toArray(new String[0]);
                for (int j = 0; j < arrayOfString.length; j++) {
                    // Entries must be decimal index strings. Indexes at or past the array end are
                    // skipped. Example: {"2","5"} on an 8-flag array gives flags 2 and 5 set and
                    // flag 0 cleared.
                    int i = Integer.valueOf(arrayOfString[j]).intValue();
                    if (i == 0) {
                        selectOnly(arrayOfBoolean, 0, true);
                        break;
                    }
                    if (i < arrayOfBoolean.length) {
                        arrayOfBoolean[0] = false;
                        arrayOfBoolean[i] = true;
                    }
                }
            }
        } else {
            arrayOfBoolean = null;
        }
        // A restored position can exceed the number of tabs now loaded. Then there is no condition
        // and no grid.
        if (this.selectedPosition < paramArrayList.size()) {
            localCondition = paramArrayList.get(this.selectedPosition);
        }
        if ((arrayOfBoolean != null) && (localCondition != null)) {
            FunnelItemAdapter localFunnelItemAdapter = new FunnelItemAdapter(this, localCondition.getCondition(), arrayOfBoolean, localCondition.getType());
            // The tag records which tab the grid shows. onItemClick and onStop both read it.
            this.listLayout.setTag(R.id.hotel_funnel_index, Integer.valueOf(this.selectedPosition));
            this.funnelList.setAdapter(localFunnelItemAdapter);
            if (localCondition == null) {
                return;
            }
            ArrayList<FunnelForm.FunnelItem> localObject = localCondition.getCondition();
            HashMap localHashMap = new HashMap();
            ArrayList localArrayList = new ArrayList();
            if (localObject == null) {
                return;
            }
            // The first entry means the whole category. Every item with a non-empty key is
            // reported, and empty-key items are left out.
            if (arrayOfBoolean[0]) {
                selectOnly(arrayOfBoolean, 0, true);
                for (FunnelForm.FunnelItem localFunnelItem : localObject) {
                    if (!TextUtils.isEmpty(localFunnelItem.getKey())) {
                        localArrayList.add(localFunnelItem);
                    }
                }
                localHashMap.put(Integer.valueOf(localCondition.getType()), localArrayList);
            } else if (arrayOfBoolean.length > 12 && arrayOfBoolean[11]) {
                // With more items than the grid's 12 cells, the last cell (11) stands for every
                // item from index 11 on
                arrayOfBoolean[0] = false;
                // Example: 15 items report indexes 11 to 14.
                if (11 < localObject.size()) {
                    localArrayList.addAll(localObject.subList(11, localObject.size()));
                }
                localHashMap.put(Integer.valueOf(localCondition.getType()), localArrayList);
            } else {
                // Both the flags and the items come from the same getCondition() list in
                // onFormLoaded, so indexes line up one to one.
                arrayOfBoolean[0] = false;
                for (int j = 0; j < localObject.size(); j++) {
                    FunnelForm.FunnelItem localFunnelItem = localObject.get(j);
                    if (arrayOfBoolean[j] && (!TextUtils.isEmpty(localFunnelItem.getKey()))) {
                        localArrayList.add(localFunnelItem);
                    }
                }
                localHashMap.put(Integer.valueOf(localCondition.getType()), localArrayList);
            }
            this.filterResultSink.onFunnelApplied(localHashMap, this.selectedPosition);
        }
    }

    /**
     * Runs without a progress view. The result goes to LocationFunnelCallback.
     */
    private void loadFunnelForm(InnLocation paramInnLocation) {
        FunnelFormTask localFunnelFormTask=new FunnelFormTask(getActivity(),paramInnLocation);
        localFunnelFormTask.setShowProgress(false);
        localFunnelFormTask.setCallback(new LocationFunnelCallback(this));
        TaskManager.getInstance();
        TaskManager.execute(localFunnelFormTask);
    }

    /**
     * Clears every flag, then sets only paramInt to paramBoolean, so passing false leaves all
     * flags cleared. A null array or an index at or past the end leaves the array untouched.
     */
    static void selectOnly(boolean[] paramArrayOfBoolean, int paramInt, boolean paramBoolean) {
        if ((paramArrayOfBoolean == null) || (paramInt >= paramArrayOfBoolean.length)) {
            return;
        }
        Arrays.fill(paramArrayOfBoolean, false);
        paramArrayOfBoolean[paramInt] = paramBoolean;
    }

    /**
     * Only a FunnelForm with stat 1 and conditions under key 3 is used. Anything else leaves the
     * screen as it was.
     */
    protected final void onFormLoaded(Object paramObject) {
        if ((paramObject == null) || (!(paramObject instanceof FunnelForm))) {
            return;
        }
        paramObject = (FunnelForm) paramObject;
        if ((paramObject == null) || (((FunnelForm) paramObject).getStat() != 1)) {
            return;
        }
        this.funnelForm = ((FunnelForm) paramObject);
        if ((this.funnelForm == null) || (this.funnelForm.getContitions() == null) || (this.funnelForm.getContitions().size() <= 0)
                || (ListUtil.size(this.funnelForm.getContitions().get(Integer.valueOf(3))) <= 0)) {
            return;
        }
        paramObject = new ArrayList(this.funnelForm.getContitions().size());
        ((ArrayList) paramObject).clear();
        ((ArrayList) paramObject).addAll((Collection) this.funnelForm.getContitions().get(Integer.valueOf(3)));
        // Tabs come only from the conditions under key 3. filterType is the type of the first tab.
        this.filterType = ((FunnelForm.Condition) ((ArrayList) paramObject).get(0)).getType();
        this.checkedFlags = new boolean[((ArrayList) paramObject).size()];
        Arrays.fill(this.checkedFlags, false);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        // Old tab views are dropped before rebuilding, so a reload does not duplicate tabs.
        if ((((ArrayList) paramObject).size() > 0) && (this.titleRadioGroup.getChildCount() > 0)) {
            this.titleRadioGroup.removeAllViews();
        }

        for(int i=0;i<((ArrayList) paramObject).size();i++) {
            LinearLayout localLinearLayout = (LinearLayout)this.inflater.inflate(R.layout.hotel_search_category_item, null);
            FunnelForm.Condition localCondition = (FunnelForm.Condition)((ArrayList)paramObject).get(i);
            CheckableRemoteImageView localCheckableRemoteImageView = (CheckableRemoteImageView)localLinearLayout.findViewById(R.id.funnel_title_radio_img);
            TextView localTextView = (TextView)localLinearLayout.findViewById(R.id.funnel_title_radio_txt);
            localTextView.setText(localCondition.getTitle());
            localTextView.setTextColor(getActivity().getResources().getColor(R.color.inn_funnel_text_color_default));
            if (this.selectedPosition == i) {
                localCheckableRemoteImageView.setChecked(true);
                localTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                this.checkedFlags[this.selectedPosition] =true;
            } else {
                localCheckableRemoteImageView.setChecked(false);
            }
            localLinearLayout.setOnClickListener(categoryClickListener);
            localLinearLayout.setTag(R.id.hotel_funnel_condition, localCondition);
            this.titleRadioGroup.addView(localLinearLayout, localLayoutParams);
            ArrayList localArrayList = localCondition.getCondition();
            if (localArrayList != null) {
                boolean[] arrayOfBoolean = new boolean[localArrayList.size()];
                // Each tab gets a fresh array, replacing any earlier one. If the first item has an
                // empty key it starts checked as the whole category, otherwise nothing is checked.
                // applyConditions then re-applies selectedSet.
                if (TextUtils.isEmpty(((FunnelForm.FunnelItem)localArrayList.get(0)).getKey())) {
                    selectOnly(arrayOfBoolean, 0, true);
                } else {
                    Arrays.fill(arrayOfBoolean, false);
                }
                this.conditionSelections.put(Integer.valueOf(i), arrayOfBoolean);
            }
        }
        // Must run after conditionSelections is filled. Otherwise applyConditions finds no array
        // and shows nothing.
        applyConditions((ArrayList)paramObject);

        this.titleContent.setVisibility(0);

    }

    @Override
    public final boolean onBackPressed() {
        // Back is always consumed. When the title is hidden it plays slideDownAnimation instead of
        // leaving.
        if (this.titleHidden) {
        this.titleContent.startAnimation(this.slideDownAnimation);
        }
        return true;
    }

    @Override
    public void onClick(View paramView) {}

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        try {
            FunnelItemAdapter localObject1 = (FunnelItemAdapter) paramAdapterView.getAdapter();
            FunnelForm.FunnelItem localObject2 = (FunnelForm.FunnelItem) localObject1.getItem(paramInt);
            boolean[] arrayOfBoolean = localObject1.selections;
            ArrayList<FunnelForm.FunnelItem> localArrayList = localObject1.items;
            // Multi-choice: a non-first option toggles and clears the first entry. Example:
            // [F,T,F] with a tap on 1 ends as [T,F,F] through the fallback below.
            if (localObject2.allowMutiChoise()) {
                if (paramInt != 0) {
                    arrayOfBoolean[0] = false;

                    if (arrayOfBoolean[paramInt]) {
                        arrayOfBoolean[paramInt] = false;
                    } else {
                        arrayOfBoolean[paramInt] = true;
                    }
                    // Fall back to the first entry when no other one is checked
                    boolean noneChecked = true;
                    int j = 1;
                    while (j < arrayOfBoolean.length && arrayOfBoolean.length > 1) {
                        if (arrayOfBoolean[j]) {
                            noneChecked = false;
                            break;
                        }
                        j += 1;
                    }
                    if (noneChecked) {
                        arrayOfBoolean[0] = true;
                    }
                } else {
                    selectOnly(arrayOfBoolean, paramInt, true);
                }
            } else if (paramInt != 0) {
                arrayOfBoolean[0] = false;
                if (arrayOfBoolean[paramInt]) {
                    selectOnly(arrayOfBoolean, paramInt, false);
                } else {
                    selectOnly(arrayOfBoolean, paramInt, true);
                }
            } else {
                selectOnly(arrayOfBoolean, paramInt, true);
            }
            HashMap localHashMap = new HashMap();
            ArrayList<FunnelForm.FunnelItem> ll = new ArrayList();
            if (localArrayList == null) {
                return;
            }
            // A tap on the first entry reports all items, minus that entry when its key is empty.
            if (paramInt == 0) {
                ll.addAll(localArrayList);
                if (TextUtils.isEmpty(localObject2.getKey())) {
                    ll.remove(localObject2);
                }
            } else {
                // With more items than cells, the last cell (11) reports items from index 11 on,
                // the same rule as applyConditions.
                if (paramInt == 11 && localArrayList.size() > 12)
                {
                    if (11 < localArrayList.size()) {
                        ll.addAll(localArrayList.subList(11, localArrayList.size()));
                    }
                } else {
                    for(int i=0;i<localArrayList.size();i++) {
                        FunnelForm.FunnelItem localFunnelItem = localArrayList.get(i);
                        if((arrayOfBoolean[i])&&(!TextUtils.isEmpty(localFunnelItem.getKey()))) {
                            ll.add(localFunnelItem);
                        }
                    }
                }

            }
            // With the first flag set, the full item list is reported as it stands, not the
            // filtered ll.
            if (arrayOfBoolean[0]) {
                localHashMap.put(Integer.valueOf(localObject2.getType()),localArrayList);
            } else {
                localHashMap.put(Integer.valueOf(localObject2.getType()), ll);
            }
            this.filterResultSink.onFunnelApplied(localHashMap,this.selectedPosition);
            // The grid is redrawn only for the first tab's type (filterType).
            if ((localObject2!=null)&&(this.filterType== localObject2.getType())) {
                ((BaseAdapter)this.funnelList.getAdapter()).notifyDataSetChanged();
            }
            Object localTag = this.listLayout.getTag(R.id.hotel_funnel_index);
            // selectedSet only follows taps on the tab tagged on the list. Checking the first
            // entry, or any entry of a single-choice tab, empties it; checking another adds that
            // index, and unchecking removes it.
            if(localTag!=null&&((Integer)localTag).intValue()==this.selectedPosition&&paramInt<arrayOfBoolean.length){
                if(arrayOfBoolean[paramInt]){
                    if(!localObject2.allowMutiChoise()){
                        this.selectedSet.clear();
                    }
                    if(paramInt==0){
                        this.selectedSet.clear();
                    }else{
                        this.selectedSet.add(String.valueOf(paramInt));
                    }

                }else if(this.selectedSet.contains(String.valueOf(paramInt))){
                    this.selectedSet.remove(String.valueOf(paramInt));
                }

            }

        }catch(Exception ex){
            LogUtils.log("filter",ex.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no fix yet, loading waits for LocationRequestCallback. Otherwise the form is
        // fetched again on every resume.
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
        // Saves only after a grid has been shown. The tab tagged on the list becomes the saved
        // position.
        Object localObject = this.listLayout.getTag(R.id.hotel_funnel_index);
        if (localObject != null) {
            this.selectedPosition = ((Integer) localObject).intValue();
            FunnelCache.getInstance(InnmallApp.getInstance()).save(this.selectedPosition, this.selectedSet);
        }
    }

    @Override
    protected final void finishWithAnimation() {
        super.finishWithAnimation();
        ActivityAnimUtils.applyTransition(getActivity(), R.anim.activity_nochange, R.anim.activity_top2bottom);
    }

    /**
     * Opens with request code 1, so the caller gets the result under that code.
     */
    public static void start(Activity paramActivity, HotelSearchActivity.SearchOption paramSearchOption) {
            Intent localIntent = new Intent(paramActivity, FunnelHostActivity.class);
            localIntent.putExtra("mSearchOption", paramSearchOption);
            paramActivity.startActivityForResult(localIntent, 1);
            ActivityAnimUtils.applyTransition(paramActivity, R.anim.activity_bottom2top, R.anim.activity_nochange);

    }
}
