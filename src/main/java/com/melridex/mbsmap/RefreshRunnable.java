/*
 * Deferred refresh of the controller's refreshTarget, skipped if the controller is paused at the
 * moment it runs.
 */
package com.melridex.mbsmap;

final class RefreshRunnable implements Runnable
{
    private MapController owner;
    RefreshRunnable(MapController controller)
    {
        this.owner = controller;
    }

    public final void run()
    {
        if (!this.owner.paused)
        {
            this.owner.refresh(true, this.owner.refreshTarget);
        }
    }
}
