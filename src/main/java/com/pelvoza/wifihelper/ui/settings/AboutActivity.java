/*
 * Shows the about screen: a title bar with a back button, a version line and two clickable items,
 * each handled by its own listener. The version text is the format string wrapped around the value
 * from getVersionName.
 */
package com.pelvoza.wifihelper.ui.settings;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.widgets.Titlebar2;

/**
 * 关于
 *
 */
public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }

    private void initViews() {
        Titlebar2 titlebar = (Titlebar2) findViewById(R.id.titlebar);
        titlebar.setTitle(R.string.title_activity_about);
        titlebar.setLeftButton(R.drawable.ic_back, R.string.text_cancel);
        titlebar.setTitlebarClickListener(new AboutTitlebarListener(this));

        ((TextView)findViewById(R.id.wifi_version)).setText(
                String.format(getString(R.string.wifi_version_s), getVersionName()));
        findViewById(R.id.statement).setOnClickListener(new AboutFirstItemClickListener(this));
        findViewById(R.id.conditions).setOnClickListener(new AboutSecondItemClickListener(this));
    }

    /**
     * Reads versionName of this app's own package; if the package lookup fails it returns the
     * empty string it started with.
     */
    private String getVersionName() {
        String version = "";
        PackageManager pm = getPackageManager();
        try {
            // Flags 0 request only the basic package info, which already includes versionName.
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
            if (TextUtils.isEmpty(version)) {

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
