package com.talreren.dlr;

/**
 * DLR 字典文件矫正敏感度接口。
 */
public class DLRDictionaryCorrectionThreshold {
	
	/**
	 * 识别结果是否匹配敏感度，0-100分值，0：完全匹配，100：完全不匹配。
	 */
	public int threshold;	
	/**
	 * 识别字符串的最大长度。
	 */
	public int maxWordLength;
	/**
	 * 识别字符串的最小长度。
	 */
	public int minWordLength;
}
