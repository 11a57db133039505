package com.talreren.dlr;

import com.talreren.core.Quadrilateral;

/**
 * DLR 识别结果接口。
 */
public class DLRLineResult {
	/**
	 * 该文本行中各字符的识别结果。
	 */
	public DLRCharacterResult[] characterResults;
	/**
	 * 所使用的行识别模型名称。
	 */
	public String characterModelName;
	/**
	 * 所使用行规范名称。
	 */
	public String lineSpecificationName;
	/**
	 * 识别结果文本。
	 */
	public String text;
	/**
	 * 表示识别文本的置信度，最小置信度值为0，最大置信度值为100。
	 */
	public int confidence;
	/**
	 * 识别结果定位坐标。
	 */
	public Quadrilateral location;

}
