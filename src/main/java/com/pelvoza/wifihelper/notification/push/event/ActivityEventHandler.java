/*
 * Handles messages for an ActivityEvent: an ActivityEventInfo carried in message 100 becomes an
 * ACTIVITY push notice, and the time it was shown is recorded in the wifihelper preferences.
 */
package com.pelvoza.wifihelper.notification.push.event;

import android.os.Handler;
import android.os.Message;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.bean.ActivityEventInfo;
import com.pelvoza.wifihelper.notification.NotificationEvent;
import com.pelvoza.wifihelper.notification.WifiNotificationManager;

class ActivityEventHandler extends Handler {
    final ActivityEvent activityEvent;

    ActivityEventHandler(ActivityEvent activityEvent) {
        this.activityEvent = activityEvent;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // Other message codes, and payloads of any other type, are ignored.
                if (msg.obj != null && msg.obj instanceof ActivityEventInfo) {
                    ActivityEventInfo event = (ActivityEventInfo) msg.obj;
                    // Without the event's context, neither the notice nor the timestamp is
                    // written. With it, the timestamp is saved even when push notices are off and
                    // nothing is shown.
                    if (event != null && activityEvent.context != null) {
                        // For the weibo type the text is null, so showPushNotification falls back
                        // to its stock activity text. The info object travels as the intent's data
                        // extra.
                        WifiNotificationManager.getInstance().showPushNotification(activityEvent.context,NotificationEvent.ACTIVITY,R.id.notification_activity, "weibo".equals(event.type) ? null : event.tipInfo,event);
                        //保存活动通知记录
                        activityEvent.context.getSharedPreferences("wifihelper", android.content.Context.MODE_PRIVATE).edit().putLong("push_event_activity", System.currentTimeMillis()).commit();
                    }
                }
                break;
        }
    }
}
