// Stand-in for the camera SDK (com.talreren.dce is not served; a camera is a device):
// a quadrilateral drawn on a layer.
package com.talreren.dce;

import com.talreren.core.Quadrilateral;

public class QuadDrawingItem extends DrawingItem {
    private final Quadrilateral quad;

    public QuadDrawingItem(Quadrilateral quad) {
        this.quad = quad;
    }

    public Quadrilateral getQuad() {
        return quad;
    }
}
