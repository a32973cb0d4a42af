/*
 * The field is final, so a result never changes once built.
 */
package com.pelvoza.wifihelper.entity;

/**
 * What WifiManager made of a connect request: the network id it enabled, or -1 when it refused.
 */
public class ConnectResult {
	public final int networkId;

	public ConnectResult(int networkId) {
		this.networkId = networkId;
	}
}
