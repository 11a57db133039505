/*
 * Carries one set of recognition settings, which LabelRecognizer returns from getRuntimeSettings
 * and applies through updateRuntimeSettings. Only binarizationModes is allocated here, with eight
 * zeroed slots; every object-typed field starts null.
 */
package com.talreren.dlr;

import com.talreren.core.Quadrilateral;

/**
 * DLR 运行时设置接口。
 */
public class DLRRuntimeSettings {
	
	/**
	 * 图像二值化模式数组。
	 */
	public int binarizationModes[];
	/**
	 * 所使用字典文件路径。
	 */
	public String dictionaryPath;
	/**
	 * 所使用行识别模型。
	 */
	public String characterModelName;
	/**
	 * 进一步的解码模式接口。
	 */
	public DLRFurtherModes furtherModes;
	/**
	 * 识别字典矫行敏感度。
	 */
	public DLRDictionaryCorrectionThreshold dictionaryCorrectionThreshold;
	/**
	 * 最大识别线程数。
	 */
	public int maxThreadCount;
	/**
	 * 文本识别超时时间。
	 */
	public int timeout;
	/**
	 * 文本识别区域。
	 */
	public Quadrilateral textArea;
	/**
	 * 参考区域参数。
	 */
	public DLRReferenceRegion referenceRegion;
	
	public DLRRuntimeSettings() {
		binarizationModes = new int[8];
	}
}
