/*
 * Callbacks for list item taps, item button taps by position and group, and pay.
 */
package com.nordaza.code.model;

public interface UnitListAdapterInterface {
    void itemClick(int pos);

    void itemButtonClick(int buttonPos, int group);

    void itemButtonClick(int buttonPos);

    void itemChildItemClick(int buttonPos, int group);

    void itemClickToPay();
}
