/*
 * Four states, declared in order from no activity to connected.
 */
package com.pelvoza.wifihelper.logical;

/**
 * Where the connect tab stands: its status text follows this.
 */
public enum ConnectState {
	IDLE, SCANNING, CONNECTING, CONNECTED
}
