package com.selvavik.hotel.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

/**
 * The member cards of MemberCardActivity, one row each (a tap opens its detail, request 2), then
 * the buttons to bind a new card (the bind panel) or to bind the suggested ones at once.
 */
public class MemberCardsView extends LinearLayout implements View.OnClickListener {
	/** The scroll view around this; it goes back to the top when the cards are set. */
	View scrollView;

	public MemberCardsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setCards(ArrayList<HotelCard> cards) {
		removeAllViews();
		for (HotelCard card : cards) {
			addView(bind(inflate(getContext(), R.layout.membercard_item, null), card));
		}
		View footer = inflate(getContext(), R.layout.membercard_footer, null);
		footer.findViewById(R.id.membercard_add).setOnClickListener(this);
		footer.findViewById(R.id.membercard_oneclick).setOnClickListener(this);
		addView(footer);
		scrollView.scrollTo(0, 0);
	}

	public void updateCard(HotelCard card) {
		View row = findViewWithTag(card.getBrandType());
		if (row != null) {
			bind(row, card);
		}
	}

	public void removeCard(HotelCard card) {
		View row = findViewWithTag(card.getBrandType());
		if (row != null) {
			removeView(row);
		}
	}

	private View bind(View row, final HotelCard card) {
		row.setTag(card.getBrandType());
		((RemoteImageView) row.findViewById(R.id.membercard_back)).setImageUrl(card.getBackImg());
		((RemoteImageView) row.findViewById(R.id.membercard_logo)).setImageUrl(card.getLogo());
		((TextView) row.findViewById(R.id.membercard_name)).setText(card.getCardName());
		((TextView) row.findViewById(R.id.membercard_point)).setText(ListUtil.concat(ListUtil.formatNumber(card.getPoint()), " 积分"));
		row.findViewById(R.id.membercard_badge).setVisibility(ListUtil.size(card.notice) > 0 ? VISIBLE : GONE);
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MemberCardDetailActivity.start((Activity) getContext(), card, 2);
			}
		});
		return row;
	}

	/** Slides up the bind panel (MemberCardToBindActivity in fm_group). */
	final void showBindPanel() {
		MemberCardActivity activity = (MemberCardActivity) getContext();
		activity.getFragmentManager().beginTransaction().replace(R.id.fm_group, new MemberCardToBindActivity())
				.commitAllowingStateLoss();
		activity.contentGroup.setVisibility(VISIBLE);
		activity.contentGroup.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_bottom2top));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.membercard_add) {
			showBindPanel();
		} else {
			OneClickBindCardActivity.start((Activity) getContext());
		}
	}
}
