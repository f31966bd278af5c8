/*
 * Callbacks for showing a found newer version or that none exists.
 */
package com.nordaza.code.service.autoupdate;

public interface Displayer {
    void showFoundLatestVersion(Version v);

    void showIsLatestVersion();
}
