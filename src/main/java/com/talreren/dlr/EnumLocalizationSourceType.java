package com.talreren.dlr;

/**
 * DLR 区域检测接口。
 */
public class EnumLocalizationSourceType {
	
	/**
	 * 手动指定的位置。
	 */
	public static final int LST_MANUAL_SPECIFICATION	= 0x01;
	/**
	 * DLR定位。
	 */
	public static final int LST_PREDETECTED_REGION		= 0x02;
	/**
	 * 条码定位位置。
	 */
	public static final int LST_BARCODE					= 0x04;    
}
