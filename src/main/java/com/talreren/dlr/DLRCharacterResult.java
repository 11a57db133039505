package com.talreren.dlr;

import com.talreren.core.Quadrilateral;

/**
 * DLR 识别结果接口。
 */
public class DLRCharacterResult {
	/**
	 * 识别结果定位四边形区域。
	 */
	public Quadrilateral location;
	/**
	 * 识别字符的 ASCII 表示。
	 */
	public char characterH;
	/**
	 * 保留字段。
	 */
	public char characterM;
	/**
	 * 保留字段。
	 */
	public char characterL;
	/**
	 * 识别字符的最高置信度值。
	 */
	public int characterHConfidence;
	/**
	 * 保留字段。
	 */
	public int characterMConfidence;
	/**
	 * 保留字段。
	 */
	public int characterLConfidence;
}
