/*
 * Adds the notice text shown with the announced campaign.
 */
package com.pelvoza.wifihelper.bean;

/**
 * A campaign as a push notice announces it, with the notice's text.
 */
public class ActivityEventInfo extends ActivityInfo {
	public String tipInfo;
}
