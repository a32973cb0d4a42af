/*
 * Receives the result of a Umeng update check for a PushEventSource. On status 0 it keeps the
 * response in the shared notification manager, posts a NEW_VERSION notice and records the time
 * under push_event_new_version.
 */
package com.pelvoza.wifihelper.notification.push.event;

import android.util.Log;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.notification.NotificationEvent;
import com.pelvoza.wifihelper.notification.WifiNotificationManager;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class VersionCheckListener implements UmengUpdateListener {
    final PushEventSource owner;

    VersionCheckListener(PushEventSource owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        Log.d("CheckVersionEvent", "onUpdateReturned:" + updateStatus + "  " + updateInfo);
        switch (updateStatus) {
            // Only status 0 triggers any action, and only when the owner has a context; every
            // other status is just logged above.
            case 0:
                if (owner.context != null) {
                    // Stored before the notice is posted, so it can be read back through
                    // getUpdateResponse once the notice is shown.
                    WifiNotificationManager.getInstance().setUpdateResponse(updateInfo);
                    // The fixed id notification_version makes a repeated check replace the notice.
                    // The timestamp below is stored even if push notices are off.
                    WifiNotificationManager.getInstance().showPushNotification(owner.context, NotificationEvent.NEW_VERSION, R.id.notification_version, null, null);
                    //保存版本检查到本地
                    owner.context.getSharedPreferences("wifihelper", android.content.Context.MODE_PRIVATE).edit().putLong("push_event_new_version", System.currentTimeMillis()).commit();
                }
                break;
            default:

        }
    }

}
