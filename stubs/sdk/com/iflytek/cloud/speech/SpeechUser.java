// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), not the real one: only the members the app calls.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The login to the speech service; here it succeeds on the main thread. */
public class SpeechUser {
    private static final SpeechUser user = new SpeechUser();

    public static SpeechUser getUser() {
        return user;
    }

    /**
     * User name, password and params are ignored, unlike the iFlytek login.
     */
    public boolean login(Context context, String userName, String password, String params,
            final SpeechListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(null);
            }
        });
        return true;
    }
}
