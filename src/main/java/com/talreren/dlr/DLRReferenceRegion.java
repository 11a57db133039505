package com.talreren.dlr;

import com.talreren.core.Quadrilateral;

/**
 * DLR 条码定位文本接口。
 */
public class DLRReferenceRegion {
	/**
	 * 指定查找条码类型。
	 */
	public int barcodeFormatIds;
	/**
	 * 指定查找条码类型（第二组）。
	 */
	public int barcodeFormatIds_2;
	/**
	 * 用于匹配条码文本的正则表达式。
	 */
	public String barcodeTextRegExPattern;
	/**
	 * 所使用的区域预检测模式索引。
	 */
	public int regionPredetectionModesIndex;
	/**
	 * 区域矩形坐标定位。
	 */
	public Quadrilateral location;
	/**
	 * 区域坐标是否按百分比度量。
	 */
	public int regionMeasuredByPercentage;
	/**
	 * 定位来源类型，取值见 EnumLocalizationSourceType。
	 */
	public int localizationSourceType;
	
}
