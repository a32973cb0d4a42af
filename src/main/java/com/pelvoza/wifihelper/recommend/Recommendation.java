package com.pelvoza.wifihelper.recommend;

/**
 * The day's recommendation: its id, the address of its logo and the reward for claiming it.
 */
public class Recommendation {
	public String id;
	public String imageUrl;
	public long reward;
}
