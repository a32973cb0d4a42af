/*
 * A plain holder; both fields are public and may be null until set.
 */
package com.pelvoza.wifihelper.recommend;

/**
 * The day's recommendation: its id and the address of its logo.
 */
public class Recommendation {
	public String id;
	public String imageUrl;
}
