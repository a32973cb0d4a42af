// Stands in for the Umeng update SDK's answer (com.umeng.update.UpdateResponse): the latest
// version as the backend replacement's update/latest gives it.
package com.umeng.update;

import java.io.Serializable;

/**
 * The latest version offered: its name, what changed and where the package is.
 */
public class UpdateResponse implements Serializable {
	public String version;
	public String updateLog;
	public String path;

	@Override
	public String toString() {
		return version + " " + path;
	}
}
