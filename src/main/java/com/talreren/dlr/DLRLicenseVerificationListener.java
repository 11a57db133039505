package com.talreren.dlr;

/**
 * dynamsoftlabelrecognizer许可证callback。
 */
public interface DLRLicenseVerificationListener {

    /**
     * 许可证验证时callback。
     * 
     * @param isSuccess
     *        	 表示许可证验证是否成功。
     * @param error
     *            如果许可证验证失败，则返回相应的错误信息。
     */
    void DLRLicenseVerificationCallback(boolean isSuccess, Exception error);
}
