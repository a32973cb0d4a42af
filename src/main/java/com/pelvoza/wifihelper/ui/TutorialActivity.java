/*
 * Shows the bundled tutorial HTML page in a WebView under a title bar that has a share button.
 */
package com.pelvoza.wifihelper.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.widgets.Titlebar2;

public class TutorialActivity extends FragmentActivity {
  private WebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutorial);
    initTitlebar();
  }

  private void initTitlebar() {
    Titlebar2 titlebar = (Titlebar2) findViewById(R.id.tutorial_titlebar);
    titlebar.setTitle(R.string.how_to_share_open_wifi_head_title);
    titlebar.setRightButton(R.drawable.img_title_share,R.string.share);
    titlebar.setTitlebarClickListener(new TutorialTitlebarListener(this));
    webView = (WebView) findViewById(R.id.activity_tutorial_webview);
  }

  private void loadGuide() {
    WebSettings settings = webView.getSettings();
    // Overview mode, zoom and wide viewport are all off, so the page is laid out at the view's own
    // width with no scaling.
    settings.setLoadWithOverviewMode(false);
    // 缩放控件要不要
    settings.setSupportZoom(false);
    settings.setUseWideViewPort(false);

    webView.loadUrl("file:///android_asset/guide/wifi_tutorial.html");
  }


  @Override
  protected void onResume() {
    super.onResume();
    // The page is loaded afresh each time the activity resumes, not once in onCreate.
    loadGuide();
  }

  @Override
  public void onBackPressed() {
    // finish runs before super, which also ends the activity; either way this screen closes.
    finish();
    super.onBackPressed();
  }
}
