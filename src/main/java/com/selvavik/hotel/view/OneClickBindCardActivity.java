/*
 * Shows the suggested cards and binds them. onCreate wires the list adapter, the handler and the
 * bind button, then loadSuggest fetches the suggestion on a background task whose answer goes to
 * CardSuggestCallback. refreshList redraws the list and shows the bind button only while
 * cardSuggest has cards in canbinding. A tap on the button runs BindCardsTask with a progress
 * dialog.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selvavik.hotel.model.CardSuggest;
import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

/**
 * Binds at once the cards the server suggests, those it holds a brand login for.
 */
public class OneClickBindCardActivity extends InnBaseActivity implements View.OnClickListener {
	@InjectView(id = R.id.oneclick_list)
	ListView listView;
	@InjectView(id = R.id.oneclick_bind)
	View bindButton;

	CardSuggest cardSuggest;
	/** The cards bound here, handed back to the card list. */
	final ArrayList<HotelCard> boundCards = new ArrayList<HotelCard>();
	BaseAdapter adapter;
	Handler handler;

	@Override
	protected String getPageName() {
		return "oneclickbindcard";
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.membercard_oneclick_activity, true);
		setHeaderTitle("一键绑定会员卡");
		adapter = new BindCardAdapter(this);
		listView.setAdapter(adapter);
		handler = new BindCardHandler(this);
		bindButton.setOnClickListener(this);
		loadSuggest();
	}

	/**
	 * showLoading covers the screen until the callback answers, and the retry from showError comes
	 * back here to load again.
	 */
	final void loadSuggest() {
		showLoading();
		AsyncLoadTask task = new AsyncLoadTask(this) {
			@Override
			protected Object loadData() {
				return ProtocolApi.getCardSuggest();
			}
		};
		task.setCallback(new CardSuggestCallback(this));
		TaskManager.execute(task);
	}

	static void refreshList(OneClickBindCardActivity activity) {
		activity.adapter.notifyDataSetChanged();
		// A null cardSuggest or an empty canbinding hides the button, so nothing can be bound from
		// an empty suggestion.
		activity.bindButton.setVisibility(activity.cardSuggest != null && ListUtil.size(activity.cardSuggest.canbinding) > 0
				? View.VISIBLE : View.GONE);
	}

	final void showError(String msg) {
		// The retry action of the error view reloads the suggestion.
		showErrorMessage(msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSuggest();
			}
		});
	}

	@Override
	public void onClick(View v) {
		BindCardsTask task = new BindCardsTask(this, this);
		task.setShowProgress(true);
		task.setProgressMessage("正在绑定...");
		TaskManager.execute(task);
	}

	public static void start(Activity activity) {
		// The screen is started for a result with request code 1, so the caller's onActivityResult
		// sees that code when this screen closes.
		activity.startActivityForResult(new Intent(activity, OneClickBindCardActivity.class), 1);
		ActivityAnimUtils.applyTransition(activity);
	}
}
