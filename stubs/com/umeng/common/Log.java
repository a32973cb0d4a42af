// Stands in for the Umeng SDK's log switch (com.umeng.common.Log): only the LOG flag the app sets.
package com.umeng.common;

/**
 * Whether the Umeng stand-ins write their steps to the Android log.
 */
public class Log {
	public static boolean LOG = false;
}
