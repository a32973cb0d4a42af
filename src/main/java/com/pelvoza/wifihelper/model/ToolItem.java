/*
 * A mutable triple of ints: the type code plus a drawable and a string resource id.
 */
package com.pelvoza.wifihelper.model;

/**
 * One cell of the tools box grid: the tool's type, icon and name.
 */
public class ToolItem {
	public int type;
	public int iconRes;
	public int nameRes;

	public ToolItem(int type, int iconRes, int nameRes) {
		this.type = type;
		this.iconRes = iconRes;
		this.nameRes = nameRes;
	}
}
