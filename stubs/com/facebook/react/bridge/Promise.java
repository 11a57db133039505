// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// the JavaScript promise that a module method settles; the caller on the JavaScript side hands it in.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(Throwable throwable);
}
