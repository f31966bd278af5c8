/*
 * Callback for a tap on a small question, given its position.
 */
package com.nordaza.code.activity.homework.adapter;

public interface ChooseSubItemInterface {

	/**
	 * 小题点击
	 * @param position
	 */
	public void onClickItem(int position);
}
