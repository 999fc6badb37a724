package com.melridex.mbsmap;

/**
 * Posted after tag "21" loads; passes "20" to requestIcons on the same repository.
 */
final class DelayedLoad22Task implements Runnable {
    private IconLoadListener owner;

    DelayedLoad22Task(IconLoadListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        this.owner.owner.requestIcons("20");
    }
}
