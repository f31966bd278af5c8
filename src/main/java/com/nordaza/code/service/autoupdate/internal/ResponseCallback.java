/*
 * Result callback for an update check: newer version found, or current is latest.
 */
package com.nordaza.code.service.autoupdate.internal;

import com.nordaza.code.service.autoupdate.Version;

public interface ResponseCallback {
	
	/**
	 * 结果回调
	 * @param version
	 */
	public void onFoundLatestVersion(Version version);
	public void onCurrentIsLatest();
}
