/*
 * Defines the int result codes carried by LabelRecognizerException.errorCode. DM_OK (0) means
 * success; codes from -10000 to -10100 cover general, image, JSON settings and model errors, and
 * codes from -20000 down to -20200 cover licensing. LabelRecognizer throws an exception returned
 * by native code only when its code differs from DM_OK, and an exception built without a code
 * reports DM_UNKNOWN. All values are distinct, so callers can switch on getErrorCode().
 */
package com.talreren.dlr;

/**
 * DLR 错误码定义接口。
 */
public class EnumDLRErrorCode {
	
	/**
	 * 成功。
	 */
	public static final int DM_OK = 0;
	//common 
	/**
	 * 未知错误。
	 */
	public static final int DM_UNKNOWN = -10000;
	/**
	 * 内存不足。
	 */	
	public static final int DM_NO_MEMORY = -10001;
	/**
	 * 空指针。
	 */	
	public static final int DM_NULL_POINTER = -10002;
	/**
	 * 许可证无效。
	 */	
	public static final int DM_LICENSE_INVALID = -10003;
	/**
	 * 许可证已过期。
	 */	
	public static final int DM_LICENSE_EXPIRED = -10004;
	/**
	 * 图像处理：文件无法找到。
	 */	
	public static final int DM_FILE_NOT_FOUND = -10005;
	/**
	 * 图像处理：不支持图像类型。
	 */	
	public static final int DM_FILETYPE_NOT_SUPPORTED = -10006;
	/**
	 * 图像处理：色彩不支持。
	 */	
	public static final int DM_BPP_NOT_SUPPORTED = -10007;
	/**
	 * png、bmp等图创建图像数据失败。
	 */	
	public static final int DM_IAMGE_READ_FAILED = -10012;
	/**
	 * 图像处理：读取tiff图像失败。
	 */	
	public static final int DM_TIFF_READ_FAILED = -10013;
	/**
	 * 图像处理：读取PDF图像失败。
	 */	
	public static final int DM_PDF_READ_FAILED = -10021;	
	/**
	 * Belongs to the image-reading group next to DM_PDF_READ_FAILED and is read back through
	 * getErrorCode like the other codes.
	 */
	public static final int DM_PDF_DLL_MISSING = -10022;
	/**
	 * 识别超时。
	 */	
	public static final int DLR_RECOGNITION_TIMEOUT = -10026;
	/**
	 * JSON 解析失败。
	 */
	public static final int DM_JSON_PARSE_FAILED = -10030;
	/**
	 * JSON 值类型无效。
	 */
	public static final int DM_JSON_TYPE_INVALID = -10031;
	/**
	 * 设置ImageParameter时，Name的值不合法。
	 */	
	public static final int DM_JSON_KEY_INVALID = -10032;
	/**
	 * 设置ImageParameter时，Name的值不支持设置该Value。
	 */	
	public static final int DM_JSON_VALUE_INVALID = -10033;
	/**
	 * 设置ImageParameter/TemplateSettings时，缺少Name。
	 */
	public static final int DM_JSON_NAME_KEY_MISSING = -10034;
	/**
	 * Name的值重复。
	 */	
	public static final int DM_JSON_NAME_VALUE_DUPLICATED = -10035;
	/**
	 * 模板名称无效。
	 */	
	public static final int DM_TEMPLATE_NAME_INVALID = -10036;
	/**
	 * 参数值无效。
	 */	
	public static final int DM_PARAMETER_VALUE_INVALID = -10038;
	/**
	 * 设置SetModeArgument时，ArgumentName的值不合法。
	 */	
	public static final int DM_SET_MODE_ARGUMENT_ERROR = -10051;
	/**
	 * 获取GetModeArgument时，ArgumentName的值不合法。
	 */	
	public static final int DM_GET_MODE_ARGUMENT_ERROR = -10055;
	/**
	 * 识别图像方向无效。
	 */
	public static final int DM_IMAGE_ORIENTATION_INVALID = -10060;  
	/**
	 * 字符模型文件未找到。
	 */
	public static final int DLR_CHARACTER_MODEL_FILE_NOT_FOUND = -10100;
	
	//license
	/**
	 * 没有许可证。
	 */
	public static final int DM_NO_LICENSE = -20000;
	/**
	 * 握手码无效。
	 */
	public static final int DM_HANDSHAKE_CODE_INVALID = -20001;
	/**
	 * 许可证缓存不合法。
	 */
	public static final int DM_LICENSE_BUFFER_FAILED = -20002;
	/**
	 * 同步许可证失败。
	 */
	public static final int DM_LICENSE_SYNC_FAILED = -20003;
	/**
	 * 设备匹配失败。
	 */
	public static final int DM_DEVICE_NOT_MATCH = -20004;
	/**
	 * License-group code placed between the device-match and interface-conflict codes; every
	 * license code is at or below -20000, so a range check separates it from the common codes.
	 */
	public static final int DM_BIND_DEVICE_FAILED = -20005;
	/**
	 * 许可证接口冲突。
	 */
	public static final int DM_LICENSE_INTERFACE_CONFLICT = -20006;
	/**
	 * License-group code with no description of its own here; compare against this constant rather
	 * than its number.
	 */
	public static final int DM_LICENSE_CLIENT_DLL_MISSING = -20007;
	/**
	 * 实例数超出限制。
	 */
	public static final int DM_INSTANCE_COUNT_OVER_LIMITED = -20008;
	/**
	 * Last of the consecutive license codes running from -20000, before the trial and sync-server
	 * codes.
	 */
	public static final int DM_LICENSE_INIT_SEQUENCE_FAILED = -20009;
	/**
	 * 试用许可证。
	 */
	public static final int DM_TRIAL_LICENSE = -20010;
	/**
	 * 同步服务器访问失败。
	 */
	public static final int DM_FAILED_TO_REACH_DLS = -20200;

}
