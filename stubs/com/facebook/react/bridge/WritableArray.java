// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// an array handed to JavaScript, backed by a Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableArray {
    private final List<Object> values = new ArrayList<>();

    public void pushString(String value) {
        values.add(value);
    }

    public List<Object> toArrayList() {
        return new ArrayList<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
