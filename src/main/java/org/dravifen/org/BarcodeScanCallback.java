/*
 * Receives a scan outcome: untyped result object or the failure exception.
 */
package org.dravifen.org;

public interface BarcodeScanCallback {
    void onSuccess(Object result);
    void onFailure(Exception e);
}
