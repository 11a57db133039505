package com.talreren.dlr;

import com.talreren.core.ImageData;

/** 字符识别结果消息通知。 */
public interface LabelResultListener {
    /**
     * 获得的字符识别结果。
     * 
     * @param frameId
     *        	 参数帧的摄像头; 其他帧获取方法返回0。
     * @param imageData
     *        	 从相机或图库中获取图像数据及其更新用于 dlr 解码。
     * @param results
     *        	 DLR 结果数组，包含字符和位置信息。
     */
    void labelResultCallback(int frameId, ImageData imageData, DLRResult[] results);
}
