// Stands in for the Umeng feedback SDK's conversation screen (com.umeng.fb.FeedbackActivity): one
// screen with a text box and a send button; each message is kept on the phone and POSTed to the
// backend replacement's feedback.
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.session.AppSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the messages sent so far, and sends a new one.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private TextView sentView;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		TextView title = new TextView(this);
		title.setText(R.string.umeng_fb_title);
		title.setTextSize(20);
		layout.addView(title);
		sentView = new TextView(this);
		input = new EditText(this);
		input.setHint(R.string.umeng_fb_hint);
		Button send = new Button(this);
		send.setText(R.string.umeng_fb_send);
		send.setOnClickListener(this);
		layout.addView(sentView);
		layout.addView(input);
		layout.addView(send);
		setContentView(layout);
		showSent();
	}

	private SharedPreferences prefs() {
		return getSharedPreferences("umeng_feedback", MODE_PRIVATE);
	}

	private JSONArray sent() {
		try {
			return new JSONArray(prefs().getString("messages", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * Lists only the messages saved on this phone; no replies are ever fetched, unlike Umeng's
	 * conversation screen, which also shows the developer's replies.
	 */
	private void showSent() {
		JSONArray messages = sent();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < messages.length(); i++) {
			text.append(messages.optString(i)).append('\n');
		}
		sentView.setText(text);
	}

	@Override
	public void onClick(View v) {
		final String message = input.getText().toString().trim();
		if (message.length() == 0) {
			return;
		}
		prefs().edit().putString("messages", sent().put(message).toString()).commit();
		input.setText("");
		showSent();
		new Thread("FeedbackActivity") {
			@Override
			public void run() {
				boolean ok;
				try {
					JSONObject body = new JSONObject();
					body.put("udid", AppSession.getInstance().getDeviceInfo().getUdid());
					body.put("message", message);
					HttpClient.post(FeedbackActivity.this, "feedback", body);
					ok = true;
				} catch (Exception e) {
					ok = false;
				}
				final int text = ok ? R.string.umeng_fb_sent : R.string.umeng_fb_send_failed;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
