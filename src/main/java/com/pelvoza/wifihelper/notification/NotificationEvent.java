/*
 * Exactly three kinds exist; every push notice is one of them.
 */
package com.pelvoza.wifihelper.notification;

/**
 * Kinds of push notice.
 */
public enum NotificationEvent {
	NEW_WIFI, NEW_VERSION, ACTIVITY
}
