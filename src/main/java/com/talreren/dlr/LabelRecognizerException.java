/*
 * Carries an error code from EnumDLRErrorCode alongside the message; constructors without a code
 * leave it at DM_UNKNOWN. LabelRecognizer throws a native-returned instance only when its code
 * differs from DM_OK.
 */
package com.talreren.dlr;

public class LabelRecognizerException extends Exception {

    int errorCode = EnumDLRErrorCode.DM_UNKNOWN;

    LabelRecognizerException() {
    }

    LabelRecognizerException(String message) {
        super(message);
    }

    LabelRecognizerException(String message, Throwable cause) {
        super(message, cause);
    }

    LabelRecognizerException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    LabelRecognizerException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
