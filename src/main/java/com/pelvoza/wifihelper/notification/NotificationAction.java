/*
 * Given to WifiNotificationManager to choose which notice to show.
 */
package com.pelvoza.wifihelper.notification;

/**
 * What the ongoing status notification says.
 */
public enum NotificationAction {
	FIND, START, CONNECT_NO_SHARE, CONNECT_SHARE
}
