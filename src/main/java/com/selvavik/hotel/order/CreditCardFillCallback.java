/*
 * Listens to the verify task set up by RoomOrderBooker.confirmBooking. When the server asks for a
 * card, it fills credit-card fields into the action params. It prefers the card cached in the
 * brand's CookieCleaner store and falls back to ProtocolApi.fetchCreditCard with the result's
 * rule. Any card found is written into the params and saved back into the store.
 */
package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.model.ActionParam;
import com.selvavik.hotel.model.CreditCard;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.TaskCompleteListener;
import com.selvavik.hotel.utility.HotelUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.CookieCleaner;

import java.util.HashMap;

final class CreditCardFillCallback implements TaskCompleteListener
{
  final RoomOrderBooker owner;
  
  CreditCardFillCallback(RoomOrderBooker roomOrderBooker)
  {
    this.owner = roomOrderBooker;
  }
  
  @Override
  public final void onTaskComplete(Object result, Exception exception)
  {
    ActionParam actionParam = (ActionParam)result;
    if ((actionParam != null) && (actionParam.getStat() == 1))
    {
      HashMap paramMap = actionParam.getParamMap();
      int brandId = BrandUtil.getBrandId(HotelUtil.getGroupIdByHid(owner.hotel.getHid()));
      // Only the exact string "1" enables the card path; any other value leaves the params
      // untouched.
      boolean useCreditCard = TextUtils.equals("1", ListUtil.getString(paramMap, "use_creditcard"));
      if (useCreditCard)
      {
        CookieCleaner cookieCleaner = CookieCleaner.getInstance(InnmallApp.getInstance(), brandId);
        CreditCard creditCard = null;
        // a card saved for another user is discarded
        if (!TextUtils.equals(cookieCleaner.getString("userid"), AppConfig.userId)) {
          cookieCleaner.saveCreditCard((CreditCard) null);
        } else {
            // The cached card is used only when all four stored fields are non-empty: type,
            // number, expiry year and expiry month. A single empty field leaves creditCard null,
            // which triggers the server fetch.
            String issuing = cookieCleaner.getString("creditCardType");
            if (!TextUtils.isEmpty(issuing))
            {
          	  String cardnumb = cookieCleaner.getString("creditCardNumber");
          	  if (!TextUtils.isEmpty(cardnumb))
          	  {
          		  String eyear = cookieCleaner.getString("expireYear");
          		  if (!TextUtils.isEmpty(eyear))
          		  {
          			  String eMonth = cookieCleaner.getString("expireMonth");
          			  if (!TextUtils.isEmpty(eMonth))
          			  {
          				  creditCard = new CreditCard();
          				  creditCard.cardno = cardnumb;
          				  creditCard.emonth = eMonth;
          				  creditCard.eyear = eyear;
          				  creditCard.issuer = issuing;
          			  }
          		  }
          	  }
            }
        }
        if (creditCard == null) {
          try
          {
            creditCard = ProtocolApi.fetchCreditCard(actionParam.getRule());
          }
          catch (Exception e) {}
        }
        if (creditCard != null)
        {
          // The params use the same key names that the store is read with, so a card from either
          // source looks the same to later steps.
          actionParam.put("creditCardType", creditCard.issuer);
          actionParam.put("creditCardNumber", creditCard.cardno);
          actionParam.put("expireYear", creditCard.eyear);
          actionParam.put("expireMonth", creditCard.emonth);
          // The card is saved again, so a fetched card is cached for the next booking by the same
          // user.
          CookieCleaner.getInstance(owner.activity, brandId).saveCreditCard(creditCard);
        }
      }
    }
  }
}
