/*
 * Groups integer error codes as constants. Zero is success, general failures run from -10000 down
 * to -10060, and authorization failures run from -20000 down to -20200. Values within each group
 * are not all consecutive, so a code must be matched against the named constants, not an
 * arithmetic range.
 */
package com.talreren.core;

/**
 * EnumDMErrorCode types
 * This enumeration is used for the error code in DM methods.
 */
public class EnumDMErrorCode {

    /**
     * General error codes
     */
    public static final int DM_UNKNOWN = -10000;
    /**
     * These continue down from DM_UNKNOWN, whose -10000 equals the default errorCode in
     * CoreException, so an exception created without a code carries DM_UNKNOWN.
     */
    public static final int DM_NO_MEMORY = -10001;
    public static final int DM_NULL_POINTER = -10002;
    public static final int DM_LICENSE_INVALID = -10003;
    public static final int DM_LICENSE_EXPIRED = -10004;
    public static final int DM_FILE_NOT_FOUND = -10005;
    public static final int DM_FILETYPE_NOT_SUPPORTED = -10006;
    public static final int DM_BPP_NOT_SUPPORTED = -10007;
    public static final int DM_IMAGE_READ_FAILED = -10012;
    public static final int DM_TIMEOUT = -10026;
    /**
     * The JSON-related codes form one consecutive run from -10030 to -10035.
     */
    public static final int DM_JSON_PARSE_FAILED = -10030;
    public static final int DM_JSON_TYPE_INVALID = -10031;
    public static final int DM_JSON_KEY_INVALID = -10032;
    public static final int DM_JSON_VALUE_INVALID = -10033;
    public static final int DM_JSON_NAME_KEY_MISSING = -10034;
    public static final int DM_JSON_NAME_VALUE_DUPLICATED = -10035;
    public static final int DM_TEMPLATE_NAME_INVALID = -10036;
    public static final int DM_PARAMETER_VALUE_INVALID = -10038;
    public static final int DM_FILE_SAVE_FAILED = -10058;
    public static final int DM_STAGE_TYPE_INVALID = -10059;
    public static final int DM_IMAGE_ORIENTATION_INVALID = -10060;

    /**
     * Succeeded
     */
    public static final int DM_OK = 0;

    /**
     * authorization error code
     */
    public static final int DM_NO_LICENSE = -20000;
    /**
     * Authorization codes run consecutively from DM_NO_LICENSE at -20000 to DM_TRIAL_LICENSE at
     * -20010.
     */
    public static final int DM_HANDSHAKE_CODE_INVALID = -20001;
    public static final int DM_LICENSE_BUFFER_FAILED = -20002;
    public static final int DM_LICENSE_SYNC_FAILED = -20003;
    public static final int DM_DEVICE_NOT_MATCH = -20004;
    public static final int DM_BIND_DEVICE_FAILED = -20005;
    public static final int DM_LICENSE_INTERFACE_CONFLICT = -20006;
    public static final int DM_LICENSE_CLIENT_DLL_MISSING = -20007;
    public static final int DM_INSTANCE_COUNT_OVER_LIMIT = -20008;
    public static final int DM_LICENSE_INIT_SEQUENCE_FAILED = -20009;
    public static final int DM_TRIAL_LICENSE = -20010;
    /**
     * Stands apart at -20200, outside the consecutive authorization block above.
     */
    public static final int DM_FAILED_TO_REACH_DLS = -20200;
}
