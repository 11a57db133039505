/*
 * Groups five int arrays of further processing modes; the constructor gives each array eight
 * slots, which Java fills with zeros, so a new object never holds a null array.
 */
package com.talreren.dlr;

/**
 * DLR 进一步的解码模式接口。
 */
public class DLRFurtherModes {
	/**
	 * 颜色转换模式数组。
	 */
	public int colourConversionModes[];
	/**
	 * 灰度转换模式数组。
	 */
	public int grayscaleTransformationModes[];
	/**
	 * 区域预检测模式数组。
	 */
	public int regionPredetectionModes[];
	/**
	 * 灰度增强模式数组。
	 */
	public int grayscaleEnhancementModes[];
	/**
	 * 纹理检测模式数组。
	 */
	public int textureDetectionModes[];
	
	public DLRFurtherModes() {
		//初始状态值需要设置为0
		colourConversionModes = new int[8];
		grayscaleTransformationModes = new int[8];
		regionPredetectionModes = new int[8];
		grayscaleEnhancementModes = new int[8];
		textureDetectionModes = new int[8];
	}
}
