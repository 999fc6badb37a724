// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), not the real one: only the members the app calls.
package com.iflytek.cloud.speech;

/** Callbacks of SpeechRecognizer.startListening. */
public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, String msg);

    void onResult(RecognizerResult results, boolean isLast);

    void onVolumeChanged(int volume);
}
