package com.pelvoza.wifihelper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoza.wifihelper.api.request.GeoPointData;
import com.pelvoza.wifihelper.ui.wifi.AddAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddAddressJobTest {
	private AddAddressActivity activity;

	private AddAddressActivity start(boolean withPoint) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
		if (withPoint) {
			GeoPointData point = new GeoPointData();
			point.lat = 39.915;
			point.lon = 116.404;
			intent.putExtra("point", point).putExtra("bssid", "0a:00:00:00:00:09");
		}
		return activity = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
	}

	private GridView grid() {
		return (GridView) activity.findViewById(R.id.address_category_grid);
	}

	private ListView results() {
		return (ListView) activity.findViewById(R.id.result_list);
	}

	/** Runs the main looper until the POI search has answered (result list shown or toast). */
	private void awaitSearch() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idle();
			if (results().getVisibility() == View.VISIBLE || ShadowToast.getLatestToast() != null) {
				return;
			}
			Thread.sleep(25);
		}
		fail("search did not answer");
	}

	private List<String> resultNames(int icon) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < results().getCount(); i++) {
			View row = results().getAdapter().getView(i, null, results());
			assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.poi_item_icon)).getDrawable()).getCreatedFromResId());
			names.add(((TextView) row.findViewById(R.id.poi_item_name)).getText().toString());
		}
		return names;
	}

	private void type(String keyword) {
		((EditText) activity.findViewById(R.id.search_input)).setText(keyword);
	}

	@Test
	public void gridShowsEveryCategoryAndAChosenOneListsItsPlacesWithin1000m() throws Exception {
		start(true);
		String[] labels = activity.getResources().getStringArray(R.array.address_items);
		TypedArray icons = activity.getResources().obtainTypedArray(R.array.address_item_icons);
		assertEquals(labels.length, grid().getCount());
		for (int i = 0; i < labels.length; i++) {
			View cell = grid().getAdapter().getView(i, null, grid());
			assertEquals(labels[i], ((TextView) cell.findViewById(R.id.poi_item_text)).getText().toString());
			assertEquals(icons.getResourceId(i, 0),
					shadowOf(((ImageView) cell.findViewById(R.id.poi_item_icon)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(View.GONE, results().getVisibility());

		grid().performItemClick(null, 0, 0); // restaurant; Riverside Grill lies 1.7 km away
		awaitSearch();
		assertEquals(View.GONE, grid().getVisibility());
		assertEquals(Arrays.asList("Golden Noodle House", "Duck Garden Restaurant"), resultNames(icons.getResourceId(0, 0)));
	}

	@Test
	public void searchButtonListsKeywordMatchesAndAChosenOneIsReturned() throws Exception {
		start(true);
		type("coffee"); // Blue Bean Coffee lies 1.2 km away
		activity.findViewById(R.id.btn_search).performClick();
		awaitSearch();
		assertEquals(Arrays.asList("Morning Coffee House"), resultNames(R.drawable.poi_search_result));

		results().performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals("Morning Coffee House", data.getStringExtra("name"));
		assertEquals("3 Donghuamen Lane", data.getStringExtra("address"));
	}

	@Test
	public void keyboardSearchWithoutMatchKeepsTheGrid() throws Exception {
		start(true);
		type("zoo");
		EditText input = (EditText) activity.findViewById(R.id.search_input);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		awaitSearch();
		assertEquals(activity.getString(R.string.no_address_found), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, grid().getVisibility());
		assertEquals(View.GONE, results().getVisibility());
	}

	@Test
	public void withoutAPointItFinishesAtOnce() {
		assertTrue(start(false).isFinishing());
	}
}
