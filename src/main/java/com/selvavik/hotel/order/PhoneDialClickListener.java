/*
 * Handles taps in the phone-number list dialog built by RoomOrderBooker by dialing the number of
 * the tapped entry.
 */
package com.selvavik.hotel.order;

import android.content.DialogInterface;

import com.selvavik.hotel.model.KeyValueModel;
import com.selvavik.hotel.utility.AppUtil;

import java.util.ArrayList;

final class PhoneDialClickListener
  implements DialogInterface.OnClickListener
{
  final ArrayList tels;
  final RoomOrderBooker owner;
  
  PhoneDialClickListener(RoomOrderBooker owner, ArrayList tels)
  {
    this.owner = owner;
    this.tels = tels;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // which is the tapped item index. A negative value, or an index past the list, dials nothing,
    // but the dialog still closes.
    if ((which >= 0) && (which < tels.size()))
    {
      KeyValueModel tel = (KeyValueModel)tels.get(which);
      AppUtil.dial(owner.activity, tel.getValue());
    }
    dialog.dismiss();
  }
}
