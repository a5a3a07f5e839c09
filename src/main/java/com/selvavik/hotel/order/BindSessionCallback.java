/*
 * Listens to the action-param task that OrderValidator.startVerifyTask runs, and stores binding
 * data from a successful result (stat 1). A returned rule that differs from the hotel's group id
 * is saved in SessionUtil under a key built from that group id. One session entry from the params
 * is written into the brand's CookieCleaner store.
 */
package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.selvavik.hotel.model.ActionParam;
import com.selvavik.hotel.model.KeyValueModel;
import com.selvavik.hotel.task.TaskCompleteListener;
import com.selvavik.hotel.utility.HotelUtil;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.CookieCleaner;

import java.util.Iterator;

final class BindSessionCallback
  implements TaskCompleteListener
{
  final OrderValidator owner;
  
  BindSessionCallback(OrderValidator owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onTaskComplete(Object resultObj, Exception exception)
  {
    ActionParam result = (ActionParam)resultObj;
    if ((result != null) && (result.getStat() == 1) && 
      (result != null))
    {
      // An empty rule, or one equal to the group id, is not saved. For example, with group id "7"
      // and rule "7" nothing is stored.
      if ((!TextUtils.isEmpty(result.getRule())) && (!TextUtils.equals(result.getRule(), owner.hotel.getGroupId()))) {
        SessionUtil.putString(owner.activity, "bindchannel_" + owner.hotel.getGroupId(), result.getRule());
      }
      // The brand id comes from the group looked up by hotel id, and it picks which CookieCleaner
      // store receives the session value.
      int brandId = BrandUtil.getBrandId(HotelUtil.getGroupIdByHid(owner.hotel.getHid()));
      Iterator iterator = result.getParams().iterator();
      // only the first "session." entry with a value is stored
      while (iterator.hasNext())
      {
        KeyValueModel model = (KeyValueModel)iterator.next();
        if ((model.getKey().startsWith("session.")) && (model.getValue() != null)) {
          CookieCleaner.getInstance(InnmallApp.getInstance(), brandId).put(model.getKey(), (Object) model.getValue().toString());
          break;
        }
      }
    }
  }
}
