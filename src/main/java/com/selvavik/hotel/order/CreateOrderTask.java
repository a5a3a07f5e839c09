/*
 * Background task that sends the order to ProtocolApi.createOrder. Whatever that call returns
 * becomes the task's result, and the message is passed to the AsyncLoadTask base.
 */
package com.selvavik.hotel.order;

import android.content.Context;

import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;

public final class CreateOrderTask
  extends AsyncLoadTask
{
  Order order;
  
  public CreateOrderTask(Context context, String message, Order order)
  {
    super(context, message);
    this.order = order;
  }
  
  @Override
  protected final Object loadData()
  {
    return ProtocolApi.createOrder(order);
  }
}
