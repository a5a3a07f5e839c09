/*
 * Handles the cancel button of the agreement-price notice dialog. It only dismisses the dialog, so
 * the booking is not started.
 */
package com.selvavik.hotel.order;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

final class AgreementNoticeCancelListener
  extends ClickListener
{
  final RoomOrderBooker owner;
  
  AgreementNoticeCancelListener(RoomOrderBooker owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
