/*
 * Wraps what the native recognize calls return; LabelRecognizer reads only dlrResults from it.
 */
package com.talreren.dlr;

/** 
 * 原生识别调用返回的内部结果。
 */
class InnerResult {

	/**
	 * 识别结果对象。
	 */
	DLRResult[] dlrResults;
	/**
	 * 识别结果时间戳。
	 */
	long stamp;
	boolean ifNeedSend;
	byte[] inner;

}
