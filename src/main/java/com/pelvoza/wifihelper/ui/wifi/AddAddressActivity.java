/*
 * Lets the user pick a category of place near a given point, or type a query, and lists matching
 * points of interest from the map search. onCreate reads the point and a bssid from the intent and
 * closes at once if the point is missing; otherwise it builds the category grid, the result list
 * and the search input, then sets up the search with this activity as its listener. Only POI
 * results are handled: when they arrive the category grid is hidden and the result list is shown
 * in its place. The click and editor listeners receive the activity and work on its fields.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.api.request.GeoPointData;
import com.pelvoza.wifihelper.widgets.Titlebar2;

import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends Activity implements MKSearchListener {
	ListView resultList;
	GridView categoryGrid;
	AddressTypeAdapter categoryAdapter;
	PoiAdapter resultAdapter;
	EditText searchInput;
	
	GeoPoint point;
	int resultIconRes;
	String bssid;
	MKSearch search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_address);
		
		Intent intent = getIntent();
		// Without a serialized "point" extra the activity finishes; everything else is in the else
		// branch, so no view or search object is set up on that path.
		GeoPointData data = (GeoPointData) intent.getSerializableExtra("point");
		if (data == null) {
			finish();
		} else {
			bssid = intent.getStringExtra("bssid");
			// Degrees become integer microdegrees for GeoPoint, truncated toward zero: a latitude
			// of 31.25 gives 31250000, and -0.0000015 gives -1.
			point = new GeoPoint((int) (data.lat * 1E6), (int) (data.lon * 1E6));
			Titlebar2 titlebar = (Titlebar2) findViewById(R.id.wifi_secure_tb);
			titlebar.setTitle(R.string.new_address_add_title);
			titlebar.setLeftButton(R.drawable.wili_selector, R.string.next);
			titlebar.setTitlebarClickListener(new TitlebarClickListener(this));
			
			categoryGrid = (GridView) findViewById(R.id.address_category_grid);
			// The grid gets one entry per name in the address_items array, built by
			// loadCategories.
			categoryAdapter = new AddressTypeAdapter(this, loadCategories());
			categoryGrid.setAdapter(categoryAdapter);
			categoryGrid.setOnItemClickListener(new CategoryItemClickListener(this));
			// A transparent selector: the grid shows no selection highlight.
			categoryGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			resultList = (ListView) findViewById(R.id.result_list);
			resultAdapter = new PoiAdapter(getApplicationContext());
			resultList.setAdapter(resultAdapter);
			resultList.setDividerHeight(0);
			resultList.setOnItemClickListener(new ResultItemClickListener(this));
			searchInput = (EditText) findViewById(R.id.search_input);
			searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
			((ImageView) findViewById(R.id.btn_search)).setOnClickListener(new SearchClickListener(this));
			
			// The manager is initialized before search.init receives it; search replies then come
			// back through this activity's listener methods.
			search = new MKSearch();
			BMapManager manager = new BMapManager(AddAddressActivity.this);
			manager.init("YOUR_BAIDU_MAP_KEY", null);
			search.init(manager, this);
		}
	}

	@Override
	public void onGetPoiResult(MKPoiResult res, int type, int error) {
		// A null result, a null POI list and an empty one all end in the same short toast, and the
		// category grid stays on screen.
		if (res == null || res.getAllPoi() == null || res.getAllPoi().isEmpty()) {
			Toast.makeText(getApplicationContext(), R.string.no_address_found, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The result list replaces the category grid. Every result row shows resultIconRes, the icon
		// of the chosen category or of a typed search.
		categoryGrid.setVisibility(View.GONE);
		resultAdapter.setData(resultIconRes, res.getAllPoi());
		resultList.setVisibility(View.VISIBLE);
	}

	/**
	 * The route, address, bus, suggestion, detail and share callbacks are empty, so replies of
	 * those kinds are dropped.
	 */
	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
	}
	
	/**
	 * The three resource arrays are read in parallel by index; the loop length comes from the
	 * names array, and a missing icon or value at an index comes out as 0 through getResourceId's
	 * default.
	 */
	private List loadCategories() {
		List categoryList = new ArrayList();
		String[] categories = getResources().getStringArray(R.array.address_items);
		TypedArray icons = getResources().obtainTypedArray(R.array.address_item_icons);
		TypedArray values = getResources().obtainTypedArray(R.array.address_item_values);
		for (int i = 0; i < categories.length; i++) {
			AddressItem item = new AddressItem();
			item.name = categories[i];
			item.iconRes = icons.getResourceId(i, 0);
			item.valueRes = values.getResourceId(i, 0);
			categoryList.add(item);
		}
		// Both TypedArrays are recycled only after the loop has copied their ids out, since they
		// must not be read after recycle.
		icons.recycle();
		values.recycle();
		return categoryList;
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
	}
}
