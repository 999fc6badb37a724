/*
 * Receives the replies to the icon requests an IconRepository makes and writes the outcome back
 * into that repository's fields: it clears the loading flag, parses returned documents, advances
 * loadStage and notifies the soft-referenced listeners. While the repository is initialized, a
 * successful tag 10 load schedules RequestIcons21Task and a successful tag 21 load schedules
 * RequestIcons20Task, each 150 ms later, which chains the later batches. Stream replies and
 * two-argument string replies only clear the loading flag.
 */
package com.melridex.mbsmap;

import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.w3c.dom.Document;

public final class IconLoadListener implements MBSConnectionAsyncCallbackListener {
    IconRepository owner;

    public IconLoadListener(IconRepository owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(String error) {
        // Clearing loading first lets requestIcons accept the next request; each live listener
        // then hears false.
        this.owner.loading = false;
        if (this.owner.listeners != null && this.owner.listeners.size() > 0) {
            for (SoftReference reference : (ArrayList<SoftReference>) this.owner.listeners) {
                if (reference != null) {
                    IconDataListener listener = (IconDataListener) reference.get();
                    if (listener != null) {
                        listener.onIconDataUpdate(false);
                    }
                }
            }
        }
    }

    @Override
    public final void onSuccess(InputStream result, String extraTag) {
        this.owner.loading = false;
    }

    @Override
    public final void onSuccess(Document result, String extraTag) {
        this.owner.loading = false;
        if (result != null) {
            if (this.owner.parseIcons(result, extraTag)) {
                // Stages only move forward: tag 11 sets stage 1 from 0, and tag 10 sets stage 2
                // from anything lower. Stages 3 and 4 are recorded only once the repository is
                // initialized.
                if (extraTag.equals("11") && this.owner.loadStage <= 0) {
                    this.owner.loadStage = 1;
                } else if (extraTag.equals("10") && this.owner.loadStage < 2) {
                    this.owner.loadStage = 2;
                }
                if (this.owner.initialized) {
                    if (extraTag.equals("21") && this.owner.loadStage < 3) {
                        this.owner.loadStage = 3;
                    } else if (extraTag.equals("20") && this.owner.loadStage < 4) {
                        this.owner.loadStage = 4;
                    }
                    if (extraTag.equals("10")) {
                        if (this.owner.initialized) {
                            // new Handler() binds to the calling thread's looper, so the delayed
                            // task runs on that thread.
                            new Handler().postDelayed(new RequestIcons21Task(this), 150L);
                        }
                    } else if (extraTag.equals("21") && this.owner.initialized) {
                        new Handler().postDelayed(new RequestIcons20Task(this), 150L);
                    }
                }
                // Success is reported only when parsing succeeded; a null document notifies no
                // one.
                if (this.owner.listeners != null && this.owner.listeners.size() > 0) {
                    for (SoftReference reference : (ArrayList<SoftReference>) this.owner.listeners) {
                        if (reference != null) {
                            IconDataListener listener = (IconDataListener) reference.get();
                            if (listener != null) {
                                listener.onIconDataUpdate(true);
                            }
                        }
                    }
                    return;
                }
                return;
            }
            // The document parsed badly, so each live listener hears false.
            if (this.owner.listeners != null && this.owner.listeners.size() > 0) {
                for (SoftReference reference : (ArrayList<SoftReference>) this.owner.listeners) {
                    if (reference != null) {
                        IconDataListener listener = (IconDataListener) reference.get();
                        if (listener != null) {
                            listener.onIconDataUpdate(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaves every repository field unchanged, including the loading flag.
     */
    @Override
    public final void onSuccess(String result) {
    }

    @Override
    public final void onSuccess(String result, String extraTag) {
        this.owner.loading = false;
    }
}
