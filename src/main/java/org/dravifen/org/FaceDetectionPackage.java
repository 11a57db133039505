/*
 * Exposes FaceDetectionModule to React Native as the package's single native module, built fresh
 * on each call, with an empty view manager list and raw List types.
 */
package org.dravifen.org;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FaceDetectionPackage implements ReactPackage {

  public List createNativeModules(ReactApplicationContext reactContext) {
    List modules = new ArrayList();

    modules.add(new FaceDetectionModule(reactContext));

    return modules;
  }

  public List createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
