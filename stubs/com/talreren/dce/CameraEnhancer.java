// Stand-in for the camera SDK (com.talreren.dce is not served; a camera is a device):
// an ImageSource that hands out, in turn, the frames it was given, with a camera view to draw on.
package com.talreren.dce;

import com.talreren.core.ImageData;
import com.talreren.core.ImageSource;

import java.util.concurrent.ConcurrentLinkedQueue;

public class CameraEnhancer implements ImageSource {
    private final ConcurrentLinkedQueue<DCEFrame> frames = new ConcurrentLinkedQueue<>();
    private final DCECameraView cameraView = new DCECameraView();

    /** What the camera captures next. */
    public void addFrame(DCEFrame frame) {
        frames.add(frame);
    }

    @Override
    public ImageData getImage() {
        return frames.poll();
    }

    public DCECameraView getCameraView() {
        return cameraView;
    }
}
