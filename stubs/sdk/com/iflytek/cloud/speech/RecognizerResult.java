// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), not the real one: only the members the app calls.
package com.iflytek.cloud.speech;

/** One dictation result: JSON {"ws":[{"cw":[{"w":word}]}, ...]}. */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
