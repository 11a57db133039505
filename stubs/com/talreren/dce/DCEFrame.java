// Stand-in for the camera SDK (com.talreren.dce is not served; a camera is a device):
// one camera frame: its image, id and the region it was cropped from (null when uncropped).
package com.talreren.dce;

import android.graphics.Rect;

import com.talreren.core.ImageData;

public class DCEFrame extends ImageData {
    private final int frameId;
    private final Rect cropRegion;

    public DCEFrame(int frameId, Rect cropRegion) {
        this.frameId = frameId;
        this.cropRegion = cropRegion;
    }

    public int getFrameId() {
        return frameId;
    }

    public Rect getCropRegion() {
        return cropRegion;
    }
}
