package com.elmedex.android.ImageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的路径
 */
public class Bimp {
	/** 确定选择的图片 **/
	public static List<String> drr = new ArrayList<String>();
	/** 正在选择中的图片 **/
	public static List<String> drr2 = new ArrayList<String>();
	/** 最多可选的图片数 **/
	public static int size = 9;
}
