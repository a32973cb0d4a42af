/*
 * An ImageView that turns about its own centre for as long as it is started and returns to rest
 * when it is stopped.
 */
package com.pelvoza.wifihelper.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A clickable icon that spins while a job is in progress.
 */
public class CustomProgressBar extends ImageView {

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Made clickable so that taps reach its click listener, since an ImageView is not
		// clickable by default.
		setClickable(true);
	}

	public void startProgress() {
		// One linear turn per second, repeating until stopProgress is called; calling this again
		// replaces the running spin.
		RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(1000);
		spin.setRepeatCount(Animation.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
		startAnimation(spin);
	}

	public void stopProgress() {
		clearAnimation();
	}
}
