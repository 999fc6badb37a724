package com.melridex.mbsmap;

/**
 * Posted after tag "10" loads; the request is refused if a load is still running.
 */
final class DelayedLoad21Task implements Runnable {
    private IconLoadListener owner;

    DelayedLoad21Task(IconLoadListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        this.owner.owner.requestIcons("21");
    }
}
