// Stand-in for the camera SDK (com.talreren.dce is not served; a camera is a device):
// something drawn on a layer.
package com.talreren.dce;

public abstract class DrawingItem {
}
