/*
 * Builds and posts the app's status-bar notices through one lazily created shared instance.
 * showWifiNotification fills a custom layout with text chosen by a NotificationAction and posts it
 * as an ongoing event under one fixed id, so each call replaces the previous notice.
 * showPushNotification does the same for a NotificationEvent under an id the caller chooses, and
 * adds the default sound. showOngoingNotification posts a brief notice under a second fixed id and
 * removes it again from a background thread. The instance also holds the latest UpdateResponse for
 * later readers.
 */
package com.pelvoza.wifihelper.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.push.PushMessage;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;
import com.pelvoza.wifihelper.util.NetworkUtil;
import com.umeng.update.UpdateResponse;

import java.io.Serializable;
import java.util.List;

public class WifiNotificationManager {

    private static final String TAG = WifiNotificationManager.class.getSimpleName();
    private static WifiNotificationManager instance;

    private WifiNotificationManager() {
    }

    /**
     * The first call creates the instance and later calls return the same object, so state such as
     * updateResponse is shared by every caller.
     */
    public static WifiNotificationManager getInstance() {
        if (instance == null) {
            instance = new WifiNotificationManager();
        }
        return instance;
    }

    public void showWifiNotification(Context context, NotificationAction action, String ssid) {
        // Nothing is posted while the notification setting is off.
        if (!SettingsPrefs.isNotificationEnabled(context) || context == null) {
            return;
        }
        Log.d(TAG, "showWifiNotification:" + action);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.wifi_notification_icon;
        // The ongoing flag keeps the user from swiping this notice away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        Intent activityIntent = new Intent(context, WifiHelperActivity.class);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
            R.layout.layout_wifi_notification_ui);
        // Every case sets the main status text and either fills or hides the second line. Only
        // FIND gives the launch intent an action, so the opened activity can tell that case from
        // the others.
        switch (action) {
            case FIND:

                contentView.setViewVisibility(R.id.wifi_notification_connect_status, View.GONE);
                activityIntent.setAction("find");
                contentView.setTextViewText(R.id.wifi_notification_status, context.getString(R.string.notification_wifi_find));
                break;
            case START:
                contentView.setViewVisibility(R.id.wifi_notification_connect_status, View.GONE);
                contentView.setTextViewText(R.id.wifi_notification_status, context.getString(R.string.notification_wifi_start));
                break;
            case CONNECT_NO_SHARE:
                contentView.setViewVisibility(R.id.wifi_notification_connect_status, View.VISIBLE);
                // With no SSID the second line stays hidden and only the status text shows.
                if (!TextUtils.isEmpty(ssid)) {
                    contentView.setViewVisibility(R.id.wifi_notification_connect_status, View.VISIBLE);
                    contentView.setTextViewText(R.id.wifi_notification_connect_status, context.getString(R.string.notification_wifi_connect, ssid));
                } else {
                    contentView.setViewVisibility(R.id.wifi_notification_connect_status, View.GONE);
                }
                contentView.setTextViewText(R.id.wifi_notification_status, context.getString(R.string.notification_nochance_open_wifi));
                break;
            case CONNECT_SHARE:
                contentView.setViewVisibility(R.id.wifi_notification_connect_status, View.GONE);
                contentView.setTextViewText(R.id.wifi_notification_status, context.getString(R.string.notification_chance_open_wifi));
                break;
        }
        notification.contentIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView = contentView;
        // The id notification_under_service_title is fixed, so a new call replaces the earlier
        // status notice instead of adding another.
        notificationManager.notify(R.id.notification_under_service_title, notification);

    }




    /**
     * 显示推送消息通知
     * @param context
     * @param event
     * @param message
     */
    public void showPushNotification(Context context, NotificationEvent event, int notification_id, String message, Serializable data) {
        // Push notices are skipped when there is no context or the push setting is off.
        if (context == null || !SettingsPrefs.isPushEnabled(context)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.wifi_notification_icon;
        notification.defaults |= Notification.DEFAULT_SOUND;

        Intent intent = new Intent(context, WifiHelperActivity.class);
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
            R.layout.layout_wifi_notification_ui);
        // NEW_WIFI shows the caller's message as the main text and clears itself when tapped.
        // NEW_VERSION ignores both message and data. ACTIVITY passes data to the activity as the
        // data extra and uses a stock text when message is empty.
        switch (event) {
            case NEW_WIFI:
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                contentView.setViewVisibility(R.id.wifi_notification_connect_status, View.VISIBLE);
                contentView.setTextViewText(R.id.wifi_notification_connect_status, context.getString(R.string.notification_push_new_wifi));
                contentView.setTextViewText(R.id.wifi_notification_status, message);
                break;
            case NEW_VERSION:
                intent.setAction("push_event_new_version");
                contentView.setViewVisibility(R.id.wifi_notification_connect_status, View.GONE);
                contentView.setTextViewText(R.id.wifi_notification_status, context.getString(R.string.notification_new_version));
                break;
            case ACTIVITY:
                intent.setAction("push_event_activity");
                intent.putExtra("data",data);
                contentView.setViewVisibility(R.id.wifi_notification_connect_status, View.GONE);
                if (TextUtils.isEmpty(message)) {
                    message = context.getString(R.string.notification_activity_event);
                }
                contentView.setTextViewText(R.id.wifi_notification_status,message);
                break;
        }
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent (same component and action)
        // take this intent's extras.
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView = contentView;

        // The caller picks the id, so notices with different ids stack while a repeat of the same
        // id replaces the earlier one.
        notificationManager.notify(notification_id,notification);
    }

    /**
     * Removes the notice posted under the given id; a null context is ignored.
     */
    public void cancelNotification(Context context,int notification_id)
    {
        if (context == null) {
            return;
        }
          ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notification_id);
    }
    /**
     * VersionCheckListener sets this before posting the NEW_VERSION notice, and it stays until it
     * is set again.
     */
    private UpdateResponse updateResponse;
    /** The latest short-lived notice; only its own timer cancels it. */
    private volatile Notification ongoingNotification;

    public void setUpdateResponse(UpdateResponse updateResponse)
    {
        this.updateResponse = updateResponse;
    }

    public UpdateResponse getUpdateResponse()
    {
        return updateResponse;
    }

    /**
     * Shows the FIND notice only when Wi-Fi is on, no Wi-Fi connection exists and the last scan
     * found at least one network. No new scan is started, so the system's cached scan results are
     * used.
     */
    public void notifyIfWifiFound(Context context) {
        if (context == null) {
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // 当前打开了wifi，但是没有连接
        if (wifiManager.isWifiEnabled() && !NetworkUtil.isWifiConnected(context)) {
            List<ScanResult> results = wifiManager.getScanResults();
            if (results != null && results.size() > 0) {
                showWifiNotification(context,
                    NotificationAction.FIND, null);
            }
        }
    }

    public void showNewWifiNotification(Context context,PushMessage message)
    {
        // Uses notify_wifi_new as the id, so each new-network push replaces the previous one. The
        // message's body is read directly, so message must not be null.
        showPushNotification(context, NotificationEvent.NEW_WIFI, R.id.notify_wifi_new,message.body, null);
    }

    /**
     * The constructor sets the icon, ticker text and time. The custom view assigned after
     * setLatestEventInfo replaces the standard layout that call builds.
     */
    public void showOngoingNotification(Context context, String message) {
              Notification notification = new Notification(R.drawable.notification_status_logo,message,System.currentTimeMillis());
              notification.flags |= Notification.FLAG_AUTO_CANCEL;
      notification.flags |= Notification.FLAG_ONGOING_EVENT;
              Intent activityIntent = new Intent(context, WifiHelperActivity.class);
              PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent,
                  PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_wifi_notification_ui);
        remoteViews.setViewVisibility(R.id.wifi_notification_connect_status, View.GONE);
        remoteViews.setTextViewText(R.id.wifi_notification_status, message);
              notification.setLatestEventInfo(context,null,message,pendingIntent);
        notification.contentView = remoteViews;
              final NotificationManager notificationManager = (NotificationManager) context
                  .getSystemService(Context.NOTIFICATION_SERVICE);
        // Stored before posting, so a timer from an earlier call sees that its notice was replaced
        // and leaves this one alone.
        ongoingNotification = notification;
              // Cancelling before posting means the id always holds a freshly posted notice, not
              // an update to one still on screen.
              notificationManager.cancel(R.id.notification_show_wifi_status);
              notificationManager.notify(R.id.notification_show_wifi_status,
                  notification);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every call starts its own timer. A timer removes only its own notice, not
                    // a newer one, and an interrupt cancels it at once.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Example: call A at 0 s, call B at 1 s. At 3 s A's timer finds B in the field and
                // skips the cancel; at 4 s B's timer removes B. The identity check works because
                // each call creates its own Notification.
                if (ongoingNotification == notification) {
                    notificationManager.cancel(R.id.notification_show_wifi_status);
                }
            }
        });
        thread.start();
    }

}
