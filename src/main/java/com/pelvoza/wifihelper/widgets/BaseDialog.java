/*
 * Builds a dimmed popup from a shared layout that has a title bar, a content slot and cancel and
 * confirm buttons, and gives subclasses helpers to fill and adjust it. Subclasses must call
 * super.onCreate before setContentLayout or any button helper, because the container and the
 * buttons exist only once the popup layout is set. A title given before creation is held in a
 * field and applied in onCreate; after creation it goes straight to the view.
 */
package com.pelvoza.wifihelper.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import com.pelvoza.wifihelper.R;

public abstract class BaseDialog extends Dialog {
	/**
	 * Set through setListener; nothing in this class reads it.
	 */
	protected ConfirmListener listener;

	/**
	 * Holds a title set before onCreate, when the headline view does not yet exist.
	 */
	private CharSequence title;
	private Context context;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public BaseDialog(Context context) {
		super(context, android.R.style.Theme_Panel);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = 0.65f;
		getWindow().setAttributes(params);
		// The dim amount above takes effect only with this flag set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.popup);

		View headline = findViewById(R.id.headline);
		TextView titleTextView = (TextView) headline.findViewById(R.id.title);
		titleTextView.setText(title);

		// Set Buttons
		View button = findViewById(R.id.button);
		Button cancelButton = (Button) button.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		Button confirmButton = (Button) button.findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}
	
	@Override
	public void setTitle(CharSequence title) {
		View headline = findViewById(R.id.headline);
		if (null != headline) {
			TextView titleTextView = (TextView) headline.findViewById(R.id.title);
			titleTextView.setText(title);
		} else {
			this.title = title;
		}
	}
	
	protected void setContentLayout(int layoutRes) {
		ViewGroup contentContainer = (ViewGroup) findViewById(R.id.content);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null parent the root layout attributes from the XML are not applied. The view is
		// appended to the container, so calling this twice stacks both layouts.
		View content = inflater.inflate(layoutRes, null);
		
		contentContainer.addView(content);
	}
	
	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}
	
	public void setConfirmEnabled(boolean enabled) {
		View button = findViewById(R.id.button);
		Button confirmButton = (Button) button.findViewById(R.id.confirm);
		confirmButton.setEnabled(enabled);
	}
	
	public void setButtonText(ButtonType buttonType, int textRes) {
		Button button = getButton(buttonType);
		button.setText(textRes);
	}
	
	public void setButtonVisibility(ButtonType buttonType, int visibility) {
		Button button = getButton(buttonType);
		button.setVisibility(visibility);
	}
	
	public Button getButton(ButtonType buttonType) {
		Button button;
		
		switch (buttonType) {
		case CONFIRM:
			View confirmParent = findViewById(R.id.button);
			button = (Button) confirmParent.findViewById(R.id.confirm);
			break;
		case CANCEL:
			View cancelParent = findViewById(R.id.button);
			button = (Button) cancelParent.findViewById(R.id.cancel);
			break;
		// Any other type gets a new Button that is not attached to the dialog, so changes made to
		// it are not shown.
		default:
			button = new Button(getContext());
		}
		
		return button;
	}
	
	/**
	 * Leaves one close button: confirm is hidden and cancel is relabelled.
	 */
	public void configureButtons() {
		setButtonVisibility(ButtonType.CONFIRM, View.GONE);
		setButtonText(ButtonType.CANCEL, R.string.close);
	}
}
