/*
 * Pairs a device id string with a boolean named ifSoft.
 */
package com.talreren.core;

/** 
 * 设备标识信息。
 */ 
class CoreUUID {
	
	CoreUUID(String deviceId, boolean ifSoft) {
		this.deviceId = deviceId;
		this.ifSoft = ifSoft;
	}

	String deviceId;
	boolean ifSoft;
}
