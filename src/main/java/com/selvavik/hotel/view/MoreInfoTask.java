/*
 * Loads the more-screen configuration. loadData takes the JSON text from ProtocolApi.getMoreConfig
 * and parses it with fastjson into a MoreBean, which becomes the task result.
 */
package com.selvavik.hotel.view;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.protocol.model.MoreBean;
import com.selvavik.hotel.task.AsyncLoadTask;

public final class MoreInfoTask extends AsyncLoadTask {
    final MoreActivity activity;

    public MoreInfoTask(MoreActivity activitymoreactivity, Context context, String s) {
        super(context, s);
        activity = activitymoreactivity;
    }

    @Override
    protected final Object loadData() {
        return (MoreBean) JSON.parseObject(ProtocolApi.getMoreConfig(), MoreBean.class);
    }
}
