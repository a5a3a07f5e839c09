/*
 * Checks OrderStore's local orders: saving, listing recent ones, updating and deleting. order
 * builds orders with a check-in date relative to today and fixed field values, so the test can see
 * each field survive a save and a read.
 */
package com.selvavik.hotel.webhacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.utility.DateUtil;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.hotel.webhacker.b.OrderStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class OrderStoreTest {

	@Before
	public void setUp() {
		TestSupport.resetSingletons();
	}

	private static Order order(String outOid, String hid, int daysFromToday) {
		Calendar day = Calendar.getInstance();
		// For example, -2 gives the date two days before today, formatted yyyy-MM-dd.
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		Order order = new Order();
		order.setOutOid(outOid);
		order.setHid(hid);
		order.setHotelName("酒店" + hid);
		order.setCheckIn(DateUtil.format(day.getTime(), "yyyy-MM-dd"));
		order.setRoomNum(2);
		order.setLat(31.23);
		order.setRealCheckName("张三");
		order.setStatus((short) 1);
		order.setStatusDesc("待支付");
		// The web order map is saved with the order and read back through getWebOrderInfo.
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("tradetitle", "房费");
		order.setWebOrderInfo(info);
		return order;
	}

	@Test
	public void keepsListsUpdatesAndDeletesOrders() {
		OrderStore store = OrderStore.getInstance(InnmallApp.getInstance());
		assertTrue(store.saveOrder(order("A1", "h1", -2)));
		store.saveOrder(order("A2", "h2", 3));
		// Check-in eight days ago.
		store.saveOrder(order("OLD", "h3", -8));

		ArrayList<Order> recent = store.getRecentOrders();
		// OLD is left out of the recent list, while the order from two days ago stays.
		assertEquals(2, recent.size());
		// A2, saved after A1 and checking in later, comes first.
		Order newest = recent.get(0);
		assertEquals("A2", newest.getOutOid());
		assertEquals(2, newest.getRoomNum());
		assertEquals(31.23, newest.getLat(), 0.0001);
		assertEquals("张三", newest.getRealCheckName());
		assertEquals("房费", newest.getWebOrderInfo().get("tradetitle"));

		// A new object with A1's values and a new status; the stored A1, second in the list, takes
		// that status.
		Order paid = order("A1", "h1", -2);
		paid.setStatus((short) 2);
		paid.setStatusDesc("已支付");
		store.updateOrder(paid);
		Order updated = store.getRecentOrders().get(1);
		assertEquals(2, updated.getStatus());
		assertEquals("已支付", updated.getStatusDesc());

		// Deletion is likewise given a new object with A2's values, and only A1 is left.
		store.deleteOrder(order("A2", "h2", 3));
		recent = store.getRecentOrders();
		assertEquals(1, recent.size());
		assertEquals("A1", recent.get(0).getOutOid());
	}
}
