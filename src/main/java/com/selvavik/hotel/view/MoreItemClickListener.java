/*
 * Acts on a tap on one configured item of the more screen, choosing by the item's type. share
 * opens a share dialog filled from the item; review opens this app's store page; feedback opens
 * customer service. link opens the item's param in a web view, and switch calls back into the
 * activity. An empty type or any other value does nothing.
 */
package com.selvavik.hotel.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.utility.ShareDialog;
import com.selvavik.hotel.view.consumerservice.ConsumerServiceActivity;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

final class MoreItemClickListener
    implements android.view.View.OnClickListener {

    final MoreActivity activity;
    com.selvavik.hotel.protocol.model.MoreBean.MoreResult.MoreItems item;

    public MoreItemClickListener(MoreActivity activitymoreactivity, com.selvavik.hotel.protocol.model.MoreBean.MoreResult.MoreItems moreitems) {
        activity = activitymoreactivity;
        item = moreitems;
    }

    @Override
    public final void onClick(View view) {
        if(!TextUtils.isEmpty(item.type)) {
            String type = item.type;
            if("share".equals(type)) {
                ShareDialog dialog = new ShareDialog(activity);
                // Four share targets are offered. The weixin, sms and weibo parts of the item are
                // filled in only when present, and the share image and shareMode 0 are set only
                // with weixin data.
                dialog.setItems(new String[] {
                    "\u5FAE\u4FE1", "\u670B\u53CB\u5708", "\u65B0\u6D6A\u5FAE\u535A", "\u77ED\u4FE1"
                });
                if(item.weixin != null) {
                    dialog.shareData = item.weixin.data;
                    dialog.shareTitle = item.weixin.title;
                    dialog.shareUrl = item.weixin.url;
                    dialog.setShareImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
                    dialog.shareMode = 0;
                }
                if(item.sms != null) {
                    dialog.smsContent = item.sms;
                }
                if(item.weibo != null) {
                    dialog.weiboContent = item.weibo;
                }
                dialog.show(false);
            } else
            if("review".equals(type)) {
                String packageName = activity.getPackageName();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The market URI uses this app's own package name, so the store opens at this
                    // app's page.
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    activity.startActivity(intent);
                }
                catch(Exception exception) {
                    // No market app: fall back to the store web page
                    try {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                    catch(ActivityNotFoundException e) {
                        // Shown when nothing can open the web page; any other failure in the
                        // fallback is ignored.
                        ToastHelper.makeText(activity, "\u60A8\u8FD8\u6CA1\u6709\u5B89\u88C5\u6D4F\u89C8\u5668\uFF0C\u4E0D\u80FD\u67E5\u770B\u7F51\u9875~", ToastHelper.TYPE_NORMAL).show();
                    }
                    catch(Exception ignored) { }
                }
            } else
            if("feedback".equals(type)) {
                ConsumerServiceActivity.start(activity);
                // Besides opening customer service, the tap is logged as a customservice event and
                // reported to the activity.
                AnalyticsLogger.onEvent("customservice");
                activity.onFeedbackOpened();
            } else
            if("link".equals(type)) {
                WebViewActivity.start(activity, item.param);
            } else
            if("switch".equals(type)) {
                activity.onSwitchClicked();
            }
        }
    }
}
