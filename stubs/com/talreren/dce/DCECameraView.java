// Stand-in for the camera SDK (com.talreren.dce is not served; a camera is a device):
// the camera preview, with one drawing layer per id.
package com.talreren.dce;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DCECameraView {
    private final Map<Integer, DCEDrawingLayer> layers = new ConcurrentHashMap<>();

    public DCEDrawingLayer getDrawingLayer(int id) {
        return layers.computeIfAbsent(id, k -> new DCEDrawingLayer());
    }
}
