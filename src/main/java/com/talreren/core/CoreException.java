/*
 * Checked exception pairing a message with an integer error code; constructors given a code store
 * it, and the rest keep the default.
 */
package com.talreren.core;

public class CoreException extends Exception {
    /**
     * -10000 is what getErrorCode reports when no code was passed in.
     */
    int errorCode = -10000;

    CoreException() {
        super();
    }

    CoreException(String message) {
        super(message);
    }

    CoreException(String message, Throwable cause) {
        super(message, cause);
    }

    CoreException(int code, String message){
        super(message);
        errorCode = code;
    }

    CoreException(int code, String message, Throwable cause) {
        super(message, cause);
        errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
