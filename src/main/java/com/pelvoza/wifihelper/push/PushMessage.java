/*
 * A data holder that PushBroadcast fills from each listed message's body.
 */
package com.pelvoza.wifihelper.push;

/**
 * A new-Wi-Fi message from the server; its body is the notice's text.
 */
public class PushMessage {
	public String body;
}
