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
            MapController.access$4800(this.owner, true, this.owner.refreshTarget);
        }
    }
}
