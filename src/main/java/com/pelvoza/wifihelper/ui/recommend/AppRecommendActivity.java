/*
 * Shows a list of recommended apps that loads when the screen opens and on pull-to-refresh, with
 * taps starting downloads. onCreate builds a RecommendLoader on the shared handler, prepares the
 * application-wide image loader, wires the views and calls startLoad. startLoad clears the
 * finished flag and queues ShowProgressTask one second later. When the load completes,
 * onLoadComplete sets the flag, dismisses any dialog and hands a non-empty app list to the
 * adapter. Row taps go through onAppClicked, which asks the loader to download and toasts the
 * outcome.
 */
package com.pelvoza.wifihelper.ui.recommend;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.WifiHelperApplication;
import com.pelvoza.wifihelper.util.image.DiskCache;
import com.pelvoza.wifihelper.util.image.ImageLoader;
import com.pelvoza.wifihelper.ui.recommend.model.RecommendApp;
import com.pelvoza.wifihelper.widgets.RefreshListView;
import com.pelvoza.wifihelper.widgets.RefreshListener;
import com.pelvoza.wifihelper.widgets.Titlebar2;

import java.util.List;

/**
 * 应用推荐
 * 
 */
public class AppRecommendActivity extends FragmentActivity {

	/**
	 * Created lazily by ShowProgressTask and reused, so it stays null until a delayed show
	 * actually runs.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * False while a load is pending; ShowProgressTask reads it so a load that ends, or an activity
	 * destroyed, within the delay never shows the dialog.
	 */
	boolean finished;
	
	private RecommendAdapter adapter;
	
	private RecommendLoader loader;
	
	private ImageLoader imageLoader;
	
	private Handler handler = new RecommendHandler(this);
	
	private RefreshListView refreshListView;
	
	private ViewGroup emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_recommend);
		loader = new RecommendLoader(this, handler);
		imageLoader = ((WifiHelperApplication) getApplicationContext()).getImageLoader();
		// The image loader gets the fragment manager and a disk cache before initViews builds the
		// adapter whose rows load icons through it.
		imageLoader.init(getSupportFragmentManager(), new DiskCache(getApplicationContext(), "diskcache"));
		initViews();
		startLoad();
	}
	
	private void showProgressDelayed() {
		if (handler != null) {
			// The 1000 ms delay lets a fast load finish without a dialog ever appearing.
			handler.postDelayed(new ShowProgressTask(this), 1000);
		}
	}
	
	private void initViews() {
		Titlebar2 titlebar = (Titlebar2)findViewById(R.id.titlebar);
		titlebar.setTitle(R.string.app_recommend);
		titlebar.setLeftButton(R.drawable.ic_back, R.string.text_cancel);
		titlebar.setTitlebarClickListener(new TitlebarBackListener(this));
		
		adapter = new RecommendAdapter(this, handler, imageLoader);
		refreshListView = (RefreshListView)findViewById(R.id.recommend_listview);
		refreshListView.setAdapter(adapter);
		refreshListView.setonRefreshListener(refreshListener);
		emptyView = (ViewGroup)findViewById(R.id.empty_view);
		refreshListView.setOnItemClickListener(itemClickListener);
		emptyView.setOnClickListener(new EmptyViewClickListener(this));
	}
	
	/**
	 * Both listeners are field initializers, so they already exist when onCreate calls initViews
	 * and registers them.
	 */
	RefreshListener refreshListener = new RecommendRefreshListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new RecommendItemClickListener(this);
	
	private void showResultToast(RecommendApp app) {
		// download returns a status code that selects the toast below.
		int result = loader.download(app);
		// Each of the three results maps to a toast. Any other value shows nothing.
		if (result == RecommendLoader.DOWNLOAD_FAILED) {
			Toast.makeText(this, R.string.recommend_download_fail, Toast.LENGTH_SHORT).show();
		} else if (result == RecommendLoader.DOWNLOAD_BAD_URL) {
			Toast.makeText(this, R.string.recommend_download_checkurl, Toast.LENGTH_SHORT).show();
		} else if (result == RecommendLoader.DOWNLOAD_STARTED) {
			Toast.makeText(this, R.string.recommend_download_tips, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Any exception, such as getApp with a position outside the item list, is printed and
	 * swallowed so a tap cannot crash the screen.
	 */
	void onAppClicked(int position) {
		try {
			showResultToast(adapter.getApp(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * finished is cleared after load is called; the dialog appears a second later unless
	 * onLoadComplete or onDestroy sets it again first.
	 */
	final void startLoad() {
		loader.load();
		finished = false;
		showProgressDelayed();
	}
	
	final void onLoadComplete() {
		refreshListView.onRefreshComplete();
		finished= true;
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
		}
		List apps = loader.getApps();
		// A null or empty result leaves the current rows and list visibility unchanged.
		if (apps != null && !apps.isEmpty()) {
			adapter.setItems(apps);
			refreshListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting finished makes a ShowProgressTask still queued on the handler do nothing.
		finished = true;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
