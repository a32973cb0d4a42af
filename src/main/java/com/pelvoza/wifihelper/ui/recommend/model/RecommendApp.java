/*
 * A plain holder filled by RecommendLoader; every field is a server string, or "" when the key was
 * missing.
 */
package com.pelvoza.wifihelper.ui.recommend.model;

/**
 * One recommended app as the server lists it.
 */
public class RecommendApp {
	public String name;
	public String summary;
	public String size;
	public String iconUrl;
	public String downloadUrl;
}
