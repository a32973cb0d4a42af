/*
 * A single eagerly built instance holds one campaign. get returns null until set is called, and
 * each set replaces the previous one.
 */
package com.pelvoza.wifihelper.bean;

/**
 * Holds the campaign the campaign screen shows next.
 */
public class ActivityInfoStore {
	private static final ActivityInfoStore instance = new ActivityInfoStore();

	private ActivityInfo info;

	public static ActivityInfoStore getInstance() {
		return instance;
	}

	public ActivityInfo get() {
		return info;
	}

	public void set(ActivityInfo info) {
		this.info = info;
	}
}
