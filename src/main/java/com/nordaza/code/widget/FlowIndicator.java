/*
 * Indicator that follows an HScrollView's view switches and scroll offsets.
 */
package com.nordaza.code.widget;

public interface FlowIndicator extends HScrollView.ViewSwitchListener{
	public void setViewFlow(HScrollView view);
	public void onScrolled(int h, int v, int oldh, int oldv);
}
