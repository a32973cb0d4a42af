// Stands in for the Umeng update SDK's listener (com.umeng.update.UmengUpdateListener).
package com.umeng.update;

/**
 * Told the result of UmengUpdateAgent.update on the main thread: 0 has update, 1 none, 2 not on
 * Wi-Fi while only Wi-Fi is allowed, 3 failure or timeout.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
