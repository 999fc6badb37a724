// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), not the real one: only the members the app calls.
package com.iflytek.cloud.speech;

/** An error of login or dictation: a code and a description. */
public class SpeechError extends Exception {
    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (错误码:" + errorCode + ")" : description;
    }
}
