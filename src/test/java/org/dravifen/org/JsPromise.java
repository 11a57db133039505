package org.dravifen.org;

import com.facebook.react.bridge.Promise;

/** The JavaScript side's promise: keeps how a module method settled it. */
class JsPromise implements Promise {
    Object value;
    String code;
    String message;

    @Override
    public void resolve(Object value) {
        this.value = value;
    }

    @Override
    public void reject(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable.getMessage());
    }

    @Override
    public void reject(Throwable throwable) {
        reject("ERROR", throwable.getMessage());
    }
}
