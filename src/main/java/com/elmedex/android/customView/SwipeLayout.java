/*
 * Only namespaces the Status enum for a swipeable row: Close, Open or Swiping.
 */
package com.elmedex.android.customView;

/**
 * 侧滑布局的状态，SwipeLayoutInterface.getCurrentStatus 的返回类型
 */
public class SwipeLayout {

	public enum Status {
		Close, Open, Swiping
	}
}
