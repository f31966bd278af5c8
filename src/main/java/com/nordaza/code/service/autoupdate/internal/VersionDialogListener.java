/*
 * Handlers for a version dialog's ignore and update choices.
 */
package com.nordaza.code.service.autoupdate.internal;

public interface VersionDialogListener {
	public void doIgnore();
	public void doUpdate(boolean update);
}
