/*
 * Serializable, so a campaign can go whole into an Intent extra or a Bundle.
 */
package com.pelvoza.wifihelper.bean;

import java.io.Serializable;

/**
 * A campaign: the page to show, its kind ("weibo" pages load as they are) and its id.
 */
public class ActivityInfo implements Serializable {
	public String url;
	public String type;
	public String activityId;
}
