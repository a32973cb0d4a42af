/*
 * Adds an image-only way to set and show the right button of Titlebar2.
 */
package com.pelvoza.wifihelper.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A title bar whose right button is an image alone.
 */
public class Titlebar extends Titlebar2 {

	public Titlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRightImage(int drawableRes) {
		// Only the drawable changes; any text set earlier stays on the button.
		rightButton.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
		rightButton.setVisibility(VISIBLE);
	}
}
