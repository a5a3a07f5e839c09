package com.selvavik.hotel.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.ViewHolder;
import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.svnday.view.R;

/**
 * Shows the activity's canbinding list directly, so removals made by the filter or by
 * BindCardsTask appear after notifyDataSetChanged.
 */
final class BindCardAdapter extends BaseAdapter {
    final OneClickBindCardActivity activity;

    BindCardAdapter(OneClickBindCardActivity oneclickbindcardactivity) {
        super();
        activity = oneclickbindcardactivity;
    }

    @Override
    public final int getCount() {
        int i;
        // With no suggestion yet the list is empty. getItem reads cardSuggest without a null check
        // and relies on getCount having been above 0.
        if(activity.cardSuggest == null)
            i = 0;
        else
            i = ListUtil.size(activity.cardSuggest.canbinding);
        return i;
    }

    @Override
    public final Object getItem(int i) {
        return activity.cardSuggest.canbinding.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if(view == null)
            view = LayoutInflater.from(InnmallApp.getInstance()).inflate(R.layout.membercard_oneclicktobind_listitem, null);
        ViewHolder holder = ViewHolder.get(view);
        HotelCard hotelcard = (HotelCard)getItem(i);
        if(hotelcard != null) {
            ((TextView)holder.getView(R.id.cardnameTv)).setText(hotelcard.getBrandName());
            RemoteImageView remoteimageview = (RemoteImageView)holder.getView(R.id.backimg);
            RemoteImageView remoteimageview1 = (RemoteImageView)holder.getView(R.id.brandLogo);
            RemoteImageView remoteimageview2 = (RemoteImageView)holder.getView(R.id.brandsLogo);
            // 4 is View.INVISIBLE, which keeps layout space. Both logos are hidden and the
            // background is reset before loading, so a recycled row does not keep the previous
            // card's images.
            remoteimageview1.setVisibility(4);
            remoteimageview2.setVisibility(4);
            remoteimageview.setImageResource(R.drawable.membercard_unbind_defaultbg);
            remoteimageview.setImageUrl(hotelcard.getBackImg());
            remoteimageview1.setImageUrl(hotelcard.getLogo());
            remoteimageview2.setImageUrl(hotelcard.getLogos());
        }
        return view;
    }
}
