/*
 * Turns system network broadcasts into status notices and calls on a WifiService. A network-state
 * broadcast updates the connected/disconnected flag kept by WifiStateHelper and posts a short
 * notice naming the joined network. The service's skipConnectNotification flag can mute one of
 * these connect notices. Any other broadcast checks the active network: with none or a mobile
 * network it shows the START notice and queues a recheck on networkCheckHandler, and with Wi-Fi it
 * drops that recheck and calls onWifiConnected. Each such broadcast ends with
 * onConnectivityChanged.
 */
package com.pelvoza.wifihelper.logical;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.notification.NotificationAction;
import com.pelvoza.wifihelper.notification.WifiNotificationManager;
import com.pelvoza.wifihelper.util.StringUtil;
import com.pelvoza.wifihelper.wifi.util.SsidUtils;

/**
 * Receives WiFi state change notifications from the system
 */
class WifiStateReceiver extends BroadcastReceiver {
  final WifiService service;

  WifiStateReceiver(WifiService service) {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
      // With Wi-Fi switched off, only the state flag changes and no notice is posted.
      if (!service.wifiManager.isWifiEnabled()) {
        WifiStateHelper.markDisconnected();
      } else {
        NetworkInfo networkInfo =
            intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A broadcast with no network info or a non-Wi-Fi type changes nothing here, but still
        // reaches the flag reset below.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          if (networkInfo.isConnected()) {
            // Connected to this WiFi network
            WifiInfo connectionInfo = service.wifiManager.getConnectionInfo();
            String networkName = null;
            if (connectionInfo != null) {
              networkName = SsidUtils.formatSsid(connectionInfo.getSSID());
            }
            // An unknown or empty SSID falls back to the plain word WiFi. A known SSID is
            // shortened and gets a leading colon and space, so the string resource receives either
            // form as its argument.
            if (TextUtils.isEmpty(networkName)) {
              networkName = "WiFi";
            } else {
              networkName = ": " + StringUtil.shorten(networkName, 10, "...");
            }

            // While the flag is set, neither the connected state nor the notice is recorded for
            // this event.
            if (!service.skipConnectNotification) {
              WifiStateHelper.markConnected();
              WifiNotificationManager.getInstance().showOngoingNotification(context,
                  service.getString(R.string.notification_connect_network, networkName));
            }

          } else if (!WifiStateHelper.isDisconnected()) {
            // Guarded by isDisconnected, so a run of disconnect broadcasts posts one notice until
            // the state is marked connected again.
            WifiStateHelper.markDisconnected();
            WifiNotificationManager.getInstance().showOngoingNotification(context,
                service.getString(R.string.notification_disconnect_network));
          }
        }
        // Cleared after every broadcast handled while Wi-Fi is on, whatever its type, so one set
        // flag mutes at most one connect notice.
        service.skipConnectNotification = false;
      }
    } else {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

      if (networkInfo == null) {
        WifiNotificationManager.getInstance().showWifiNotification(context,
            NotificationAction.START, null);
        // 没有网络，2分钟后重新检查网络
        service.networkCheckHandler.sendEmptyMessageDelayed(0,
            2 * 60 * 1000);
      } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        // 当前网络是WiFi
        service.networkCheckHandler.removeMessages(0);
        // The removeMessages call above drops any recheck that the no-network or mobile branch
        // queued before the service handles the Wi-Fi connection.
        service.onWifiConnected(context);
      } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        WifiNotificationManager.getInstance().showWifiNotification(context,
            NotificationAction.START, null);
        // 当前网络是移动网络，2分钟后重新检查网络
        service.networkCheckHandler.sendEmptyMessageDelayed(0,
            2 * 60 * 1000);
      }
      // Runs for every broadcast that is not a network-state change, including active network
      // types that none of the branches above match.
      service.onConnectivityChanged();
    }
  }
}
