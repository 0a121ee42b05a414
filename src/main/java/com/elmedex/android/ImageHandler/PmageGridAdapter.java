/*
 * Reuses the multi-select grid's binding and click forwarding unchanged.
 */
package com.elmedex.android.ImageHandler;

import java.util.List;

/**
 * 单选的图片网格，点击一张即返回; 与多选网格共用一行的显示, 这里没有图片被标记选中
 */
public class PmageGridAdapter extends ImageGridAdapter {

	public PmageGridAdapter(List<ImageItem> list) {
		super(list);
	}
}
