/*
 * Feeds the one-click bind list from the activity's cardSuggest.canbinding, drawing each card's
 * brand name, background and two logos into a recycled row. The adapter keeps no copy of the data
 * and reads the activity's list on every call. Anything that changes that list, such as the
 * removal after a bind or the credential filter after loading, must be followed by
 * notifyDataSetChanged or a list refresh.
 */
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

final class BindCardAdapter extends BaseAdapter {
    final OneClickBindCardActivity activity;

    BindCardAdapter(OneClickBindCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        int i;
        // With no suggestion loaded yet, the count is zero, so the list asks getItem for no rows
        // until data arrives.
        if(activity.cardSuggest == null)
            i = 0;
        else
            i = ListUtil.size(activity.cardSuggest.canbinding);
        return i;
    }

    @Override
    public final Object getItem(int position) {
        return activity.cardSuggest.canbinding.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if(view == null)
            view = LayoutInflater.from(InnmallApp.getInstance()).inflate(R.layout.membercard_oneclicktobind_listitem, null);
        ViewHolder holder = ViewHolder.get(view);
        HotelCard card = (HotelCard)getItem(position);
        if(card != null) {
            ((TextView)holder.getView(R.id.cardnameTv)).setText(card.getBrandName());
            RemoteImageView backImage = (RemoteImageView)holder.getView(R.id.backimg);
            RemoteImageView brandLogo = (RemoteImageView)holder.getView(R.id.brandLogo);
            RemoteImageView brandsLogo = (RemoteImageView)holder.getView(R.id.brandsLogo);
            // View.INVISIBLE keeps layout space. Both logos are hidden and the
            // background is reset before loading, so a recycled row does not keep the previous
            // card's images.
            brandLogo.setVisibility(View.INVISIBLE);
            brandsLogo.setVisibility(View.INVISIBLE);
            backImage.setImageResource(R.drawable.membercard_unbind_defaultbg);
            backImage.setImageUrl(card.getBackImg());
            brandLogo.setImageUrl(card.getLogo());
            brandsLogo.setImageUrl(card.getLogos());
        }
        return view;
    }
}
