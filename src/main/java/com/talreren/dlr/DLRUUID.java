package com.talreren.dlr;

/** 
 * 设备标识信息。
 */ 
class DLRUUID {
	
	/**
	 * Pairs a device id with the ifSoft flag, and both fields stay package-private.
	 */
	DLRUUID(String deviceId, boolean ifSoft) {
		this.deviceId = deviceId;
		this.ifSoft = ifSoft;
	}

	String deviceId;
	boolean ifSoft;
}
