package com.elmedex.android.ImageHandler;

import java.util.List;

/**
 * 媒体库数据
 */
public class ImageBucket {
	
	/** 图片数量 **/
	public int count = 0;
	
	/** 文件夹名称 **/
	public String bucketName;
	
	/** 图片集合 **/
	public List<ImageItem> imageList;
}
