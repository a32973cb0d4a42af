/*
 * Looks up the tool at the tapped position in the fragment's adapter and hands it to handleTool.
 */
package com.pelvoza.wifihelper.ui.toolsbox;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tool of the tapped grid cell.
 */
public class ToolItemClickListener implements AdapterView.OnItemClickListener {
	private final ToolsBoxFragment fragment;

	public ToolItemClickListener(ToolsBoxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.handleTool(fragment.adapter.getTool(position));
	}
}
