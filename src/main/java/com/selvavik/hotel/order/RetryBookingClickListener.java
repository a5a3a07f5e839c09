/*
 * Handles the positive button of the agreement-price notice. Once the user acknowledges, it runs
 * RoomOrderBooker.confirmBooking with the room and booking captured when the dialog was built. It
 * then dismisses the dialog, so the booking flow goes on exactly as it does for a booking without
 * the notice.
 */
package com.selvavik.hotel.order;

import android.content.DialogInterface;

import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;
import com.selvavik.hotel.protocol.model.HotelDetailResult.RoomBooking;
import com.selvavik.hotel.widget.ClickListener;

final class RetryBookingClickListener
  extends ClickListener
{
  final Room room;
  final RoomBooking booking;
  final RoomOrderBooker owner;
  
  RetryBookingClickListener(RoomOrderBooker owner, Room room, RoomBooking booking)
  {
    this.owner = owner;
    this.room = room;
    this.booking = booking;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    owner.confirmBooking(room, booking);
    dialog.dismiss();
  }
}
