/*
 * Holds one image's store id, file path, optional thumbnail path and selection flag; it is
 * Serializable so lists of it can travel in Intent extras.
 */
package com.elmedex.android.ImageHandler;

import java.io.Serializable;

/**
 * 一张图片
 */
public class ImageItem implements Serializable {
	public String imageId;
	/** 缩略图路径，媒体库没有缩略图时为 null **/
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

	public String getImagePath() {
		return imagePath;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
