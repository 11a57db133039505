package com.talreren.dlr;

import com.talreren.core.Quadrilateral;

/**
 * DLR 识别结果接口。
 */
public class DLRResult {
	
	/**
	 * 文本区域名称。
	 */
	public String textAreaName;
	/**
	 * 区域、条码名称。
	 */
	public String referenceRegionName;
	/**
	 * 区域定位坐标。
	 */
	public Quadrilateral location;
	/**
	 * 各文本行的识别结果。
	 */
	public DLRLineResult[] lineResults;
	/**
	 * 识别信度。
	 */
	public int confidence;
	/**
	 * 保留字段。
	 */
	public int pageNumber;
}
