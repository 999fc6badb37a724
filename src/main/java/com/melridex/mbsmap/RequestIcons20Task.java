/*
 * The runnable reads listener.owner when it runs and calls requestIcons with "20"; the owner must
 * be set by then.
 */
package com.melridex.mbsmap;

/**
 * Posted after tag "21" loads; passes "20" to requestIcons on the same repository.
 */
final class RequestIcons20Task implements Runnable {
    private IconLoadListener listener;

    RequestIcons20Task(IconLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.owner.requestIcons("20");
    }
}
