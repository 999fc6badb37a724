// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), not the real one: only the members the app calls.
package com.iflytek.cloud.speech;

import android.os.Bundle;

/** Callbacks of SpeechUser.login. */
public interface SpeechListener {
    void onCompleted(SpeechError error);

    void onData(byte[] data);

    void onEvent(int eventType, Bundle params);
}
