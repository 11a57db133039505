// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// the autolinking output. This app has no autolinked packages.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
