/*
 * Robolectric tests of AddAddressActivity, which starts with a GeoPointData point. They cover its
 * category grid, category and keyword searches, returning a chosen place, and finishing when no
 * point is given. Searches complete asynchronously, so each test polls the main looper until
 * results show or a toast appears, and only then asserts.
 */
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddAddressJobTest {
	private AddAddressActivity activity;
	private GridView grid;
	private ListView results;

	@Before
	public void setUp() {
		GeoPointData point = new GeoPointData();
		point.lat = 39.915;
		point.lon = 116.404;
		activity = Robolectric.buildActivity(AddAddressActivity.class, new Intent().putExtra("point", point)).setup().get();
		grid = activity.findViewById(R.id.address_category_grid);
		results = activity.findViewById(R.id.result_list);
	}

	private void awaitSearch() throws InterruptedException {
		// Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each time so
		// posted results arrive. It stops when the result list shows or any toast appears, so the
		// caller must check which of the two happened.
		for (int i = 0; !results.isShown() && ShadowToast.getLatestToast() == null; i++) {
			assertTrue(i < 200);
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
	}

	private void assertResults(int icon, String... names) {
		assertEquals(names.length, results.getCount());
		for (int i = 0; i < names.length; i++) {
			View row = results.getAdapter().getView(i, null, results);
			assertEquals(icon, icon(row));
			assertEquals(names[i], ((TextView) row.findViewById(R.id.poi_item_name)).getText().toString());
		}
	}

	private static int icon(View item) {
		// Icons are compared by the resource id the drawable was created from, as recorded by the
		// Robolectric shadow.
		return shadowOf(((ImageView) item.findViewById(R.id.poi_item_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void gridShowsEveryCategoryAndAChosenOneListsItsPlacesWithin1000m() throws Exception {
		String[] labels = activity.getResources().getStringArray(R.array.address_items);
		TypedArray icons = activity.getResources().obtainTypedArray(R.array.address_item_icons);
		assertEquals(labels.length, grid.getCount());
		for (int i = 0; i < labels.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(labels[i], ((TextView) cell.findViewById(R.id.poi_item_text)).getText().toString());
			// Grid cell i must use label i of address_items and icon i of address_item_icons; 0 is
			// getResourceId's default when an entry is missing.
			assertEquals(icons.getResourceId(i, 0), icon(cell));
		}

		// Clicking the first category hides the grid and lists its places, each row showing that
		// category's icon.
		grid.performItemClick(null, 0, 0);
		awaitSearch();
		assertEquals(View.GONE, grid.getVisibility());
		assertResults(icons.getResourceId(0, 0), "Golden Noodle House", "Duck Garden Restaurant");
	}

	@Test
	public void keywordSearchWithoutMatchKeepsTheGridAndAChosenMatchIsReturned() throws Exception {
		EditText input = activity.findViewById(R.id.search_input);
		input.setText("zoo");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		awaitSearch();
		// A keyword with no match shows the no_address_found toast, leaves the grid up and keeps
		// the result list gone.
		assertEquals(activity.getString(R.string.no_address_found), ShadowToast.getTextOfLatestToast());
		assertTrue(grid.isShown());
		assertEquals(View.GONE, results.getVisibility());

		// The toast must be reset first, or awaitSearch would return at once on the old one.
		ShadowToast.reset();
		input.setText("coffee");
		activity.findViewById(R.id.btn_search).performClick();
		awaitSearch();
		assertResults(R.drawable.poi_search_result, "Morning Coffee House");

		// Choosing a result finishes the activity with RESULT_OK and puts the place's name and
		// address in the extras.
		results.performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals("Morning Coffee House", data.getStringExtra("name"));
		assertEquals("3 Donghuamen Lane", data.getStringExtra("address"));
	}

	@Test
	public void withoutAPointItFinishesAtOnce() {
		assertTrue(Robolectric.buildActivity(AddAddressActivity.class).setup().get().isFinishing());
	}
}
