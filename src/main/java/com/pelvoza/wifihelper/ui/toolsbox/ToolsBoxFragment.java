/*
 * Shows a grid of tools and a count of devices found on the network, and starts the screen for a
 * tool when its cell is tapped. The tool list is static, built once when the class loads and
 * shared by every instance through the adapter made in onCreate. onCreate must run before the view
 * is built, since initViews hands that adapter to the grid; the device scan starts in
 * onActivityCreated and stops in onStop. Speed test and sync are started for a result, so a
 * finished run shows a mission message.
 */
package com.pelvoza.wifihelper.ui.toolsbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvoza.wifihelper.BaseFragment;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.model.ToolItem;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.ui.DeviceScanner;
import com.pelvoza.wifihelper.ui.TutorialActivity;
import com.pelvoza.wifihelper.ui.activity.WifiSyncActivity;
import com.pelvoza.wifihelper.ui.activity.ZeroFlowActivity;
import com.pelvoza.wifihelper.ui.settings.SettingsActivity;
import com.pelvoza.wifihelper.ui.wifispeed.WifiSpeedActivity;
import com.pelvoza.wifihelper.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class ToolsBoxFragment extends BaseFragment {
	/**
	 * Static, so every fragment instance and its adapter see the same five entries; the grid shows
	 * them in the order they are added below.
	 */
	private static List<ToolItem> tools = new ArrayList<ToolItem>();
    private GridView gridView;

	static {
		tools.add(new ToolItem(1, R.drawable.tab_speed_selector, R.string.wifi_speed_name));
		tools.add(new ToolItem(0, R.drawable.tab_talk_selector, R.string.wifi_sync_name));
		tools.add(new ToolItem(2, R.drawable.tab_me_selector, R.string.wifi_settings_name));
		tools.add(new ToolItem(3, R.drawable.tab_giude_selector, R.string.wifi_guide_name));
		tools.add(new ToolItem(4, R.drawable.tab_invite_selector, R.string.wifi_share_name));
	}

	private TextView countView;
	private TextView nameText;
	ToolsBoxAdapter adapter;
	private DeviceScanner scanner;
	private AppSession session;

	/**
	 * Passed to the DeviceScanner in onCreate as the target of its messages.
	 */
	private Handler handler = new ToolsBoxHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	adapter = new ToolsBoxAdapter(getActivity(), tools);
    	scanner = new DeviceScanner(getActivity(), handler);
    	session = AppSession.getInstance();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_ attributes from the XML are not
		// applied.
		return inflater.inflate(R.layout.toolbox_fragment, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so countView and nameText are already set up when scanning
		// begins.
		scanner.scan();
		Analytics.getInstance().logEvent("tool_box");
	}
    
    private void initViews(View view) {
		countView = (TextView) view.findViewById(R.id.text_device_count);
		// The count reads 0 until updateCount fills in the size of the scanner's device list.
		countView.setText(getString(R.string.device_count, 0));
		nameText = (TextView) view.findViewById(R.id.text_device_name);
		// Relies on AppSession already holding device info; session is taken in onCreate.
		nameText.setText(session.getDeviceInfo().getName());
        gridView = (GridView) view.findViewById(R.id.grid_wifi_helper);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ToolItemClickListener(this));
	}
    
    void updateCount(boolean show) {
    	// Nothing is updated when getActivity() returns null. A null device list counts as 0.
    	if (show && getActivity() != null) {
			// The count is read from the scanner each time: a list of 3 devices shows the
			// device_count string formatted with 3.
			List devices = scanner.getDevices();
			countView.setText(getString(R.string.device_count, (devices == null ? 0 : devices.size())));
		}
    }
    
    void handleTool(ToolItem tool) {
    	// tool.type picks the screen; a type with no case, such as the negative type the adapter
    	// draws blank, does nothing.
    	switch (tool.type) {
    	case 1:
    		// Request codes 1 and 2 match the cases in onActivityResult. Tools started without
    		// a code get no mission message.
    		startActivityForResult(new Intent(getActivity(), WifiSpeedActivity.class), 1);
			Analytics.getInstance().logEvent("wifi_speed");
    		break;
    	case 0:
    		startActivityForResult(new Intent(getActivity(), WifiSyncActivity.class), 2);
			Analytics.getInstance().logEvent("wifi_sync");
    		break;
    	case 4:
    		startActivity(new Intent(getActivity(), ZeroFlowActivity.class));
			Analytics.getInstance().logEvent("tool_box_invite");
    		break;
    	case 3:
    		startActivity(new Intent(getActivity(), TutorialActivity.class));
			Analytics.getInstance().logEvent("tool_box_tutorial");
    		break;
    	case 2:
    		startActivity(new Intent(getActivity(), SettingsActivity.class));
			Analytics.getInstance().logEvent("tool_box_settings");
    		break;
    	}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only RESULT_OK counts: a cancelled run shows nothing, and request codes other than 1 and
    	// 2 are ignored.
    	if (resultCode == Activity.RESULT_OK) {
    		switch (requestCode) {
    		case 1:
    			showMessage(R.string.complete_speed_test_mission);
    			break;
    		case 2:
    			showMessage(R.string.complete_wifi_sync_mission);
    			break;
    		}
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	// Stopped on every onStop; scanning starts again only through onActivityCreated or
    	// restartScan, not in onResume.
    	scanner.stop();
    }
    
    public void restartScan() {
		// Guarded because scanner is only set in onCreate; WifiConnectHandler calls this after a
		// successful share to scan again.
		if (scanner != null) {
			scanner.scan();
		}
    }
}
