import android.app.Fragment;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.selvavik.hotel.TestSupport;
import com.selvavik.hotel.view.HotelMapFragment;
import com.selvavik.hotel.view.HotelSearchActivity;
import com.selvavik.svnday.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start example (README "Start"): the server replacement up, a GPS fix in Shanghai, the
 * launcher built under Robolectric, and what its screen shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		TestSupport.giveFix(31.2304, 121.4737);
		HotelSearchActivity activity = Robolectric.buildActivity(HotelSearchActivity.class).setup().get();
		Fragment map = activity.getFragmentManager().findFragmentById(R.id.fragment_map);
		// The map SDK reports the map loaded once it is drawn; its drawing is absent here.
		((HotelMapFragment) map).onMapLoaded();
		// The hotel markers, which the map cannot list off screen (it has no size here).
		List<Marker> markers = field(field(map, "mapManager"), "hotelMarkers");
		TestSupport.waitFor(() -> !markers.isEmpty());
		System.out.println("screen: " + activity.getClass().getSimpleName() + ", in fragment_map: "
				+ map.getClass().getSimpleName());
		System.out.println("title bar: " + activity.findViewById(R.id.usercenter_rb).getContentDescription() + " | city "
				+ text(activity, R.id.txt_tool_city) + " | " + text(activity, R.id.promotion_rb) + " | "
				+ text(activity, R.id.list_rb));
		System.out.println("stay: " + text(activity, R.id.txt_tool_date) + ", hotels on the map: " + markers.size());
		for (Marker marker : markers) {
			System.out.println("  " + marker.getTitle());
		}
	}

	private static String text(HotelSearchActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}
}
