/*
 * Builds its children in code, in left-to-right order: left button, title, right button. Both
 * buttons start hidden and are shown by the setters, and the constructor then shows the left one
 * as a back button. Every button click goes through onClick to the one TitlebarClickListener.
 */
package com.pelvoza.wifihelper.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;

/**
 * A screen's title bar: a left button (back, unless set otherwise), the title and a right button,
 * which stays hidden until it is set.
 */
public class Titlebar2 extends LinearLayout implements View.OnClickListener {
	protected final Button leftButton;
	protected final TextView titleView;
	protected final Button rightButton;
	private TitlebarClickListener listener;

	public Titlebar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
		leftButton = addButton(context);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		// The unit is scaled pixels, so the title follows the user's font size.
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		// Zero width with weight 1 lets the title take all the space the buttons leave.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		rightButton = addButton(context);
		// This runs after both buttons exist; the right button stays hidden until setRightButton
		// or a subclass shows it.
		setLeftButton(R.drawable.ic_back, R.string.text_cancel);
	}

	private Button addButton(Context context) {
		Button button = new Button(context);
		button.setVisibility(GONE);
		// Both buttons share this bar as their listener, and onClick tells them apart by identity.
		button.setOnClickListener(this);
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return button;
	}

	public void setTitle(int stringRes) {
		titleView.setText(stringRes);
	}

	public void setLeftButton(int drawableRes, int stringRes) {
		setButton(leftButton, drawableRes, stringRes);
	}

	public void setRightButton(int drawableRes, int stringRes) {
		setButton(rightButton, drawableRes, stringRes);
	}

	private void setButton(Button button, int drawableRes, int stringRes) {
		button.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
		button.setText(stringRes);
		button.setVisibility(VISIBLE);
	}

	public void setLeftVisibility(boolean visible) {
		leftButton.setVisibility(visible ? VISIBLE : GONE);
	}

	/** Relabels the right button. */
	public void setInviteText(int stringRes) {
		// Only the text changes; a hidden right button stays hidden.
		rightButton.setText(stringRes);
	}

	public void setTitlebarClickListener(TitlebarClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		if (v == leftButton) {
			listener.onLeftClick();
		} else {
			// Any other view here is the right button, the only other view this bar is registered
			// on.
			listener.onRightClick();
		}
	}
}
