// Stand-in for the camera SDK (com.talreren.dce is not served; a camera is a device):
// a layer of the preview that keeps the items it is given to draw.
package com.talreren.dce;

import java.util.List;

public class DCEDrawingLayer {
    private volatile List<DrawingItem> drawingItems;

    public void setDrawingItems(List<DrawingItem> drawingItems) {
        this.drawingItems = drawingItems;
    }

    public List<DrawingItem> getDrawingItems() {
        return drawingItems;
    }
}
