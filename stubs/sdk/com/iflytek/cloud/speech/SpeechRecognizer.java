// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), not the real one: only the members the app calls.
// What is "heard" is the text of the system property "speech.text", set by the run; each word of it
// (split at white space) is delivered as one entry of the SDK's result JSON {"ws":[{"cw":[{"w":word}]}]}.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Dictation: startListening begins (onBeginOfSpeech), stopListening ends the speech (onEndOfSpeech)
 * and delivers the result, or error 10118 when nothing was said; cancel ends it with no callback.
 * Callbacks run on the main thread.
 */
public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerListener listener;
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    /**
     * Values are stored but never read, so language, domain or audio settings change nothing here,
     * unlike the SDK, where they shape recognition.
     */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /**
     * Only onBeginOfSpeech follows; no onVolumeChanged or partial results come while listening,
     * unlike the SDK, which reports microphone volume.
     */
    public void startListening(final RecognizerListener listener) {
        this.listener = listener;
        listening = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        final RecognizerListener current = listener;
        final String text = System.getProperty("speech.text", "").trim();
        handler.post(new Runnable() {
            @Override
            public void run() {
                current.onEndOfSpeech();
                if (text.length() == 0) {
                    current.onError(new SpeechError(10118, "您好像没有说话哦."));
                } else {
                    current.onResult(new RecognizerResult(toResultJson(text)), true);
                }
            }
        });
    }

    public void cancel() {
        listening = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static String toResultJson(String text) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : text.split("\\s+")) {
                JSONArray cw = new JSONArray().put(new JSONObject().put("w", word).put("sc", 0));
                ws.put(new JSONObject().put("bg", 0).put("cw", cw));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
