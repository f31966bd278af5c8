/*
 * Callbacks for switching to a question group or to a sub-item by position.
 */
package com.nordaza.code.activity.homework.adapter;

public interface GroupPagerInterface {
    public void onSwitchGroupItem(int position);
    public void onSwitchSubItem(int position);
}
