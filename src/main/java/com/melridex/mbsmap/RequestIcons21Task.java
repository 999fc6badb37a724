/*
 * The runnable reads listener.owner when it runs and calls requestIcons with "21"; the owner must
 * be set by then.
 */
package com.melridex.mbsmap;

/**
 * Posted after tag "10" loads; the request is refused if a load is still running.
 */
final class RequestIcons21Task implements Runnable {
    private IconLoadListener listener;

    RequestIcons21Task(IconLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.owner.requestIcons("21");
    }
}
