/*
 * Callback pair for the left and right buttons of Titlebar2.
 */
package com.pelvoza.wifihelper.widgets;

public interface TitlebarClickListener {

	void onRightClick();

	void onLeftClick();
}
