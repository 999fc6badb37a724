/*
 * Handler that advances the MapController's frame animation on message 123, incrementing
 * refreshCount and frameIndex before showing the next frame; other message codes are ignored.
 */
package com.melridex.mbsmap;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.IOException;

final class RefreshHandler extends Handler
{
    private MapController owner;
    RefreshHandler(MapController owner)
    {
        this.owner = owner;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 123:
                try
                {
                    if (this.owner.animationView != null)
                    {
                        // Advances only while the view is visible or already mid-animation
                        // (frameIndex not -1), and only if it is wider or taller than the
                        // controller's maximum size.
                        if (((this.owner.animationView.getVisibility() == View.VISIBLE) || (this.owner.animationView.frameIndex != -1))
                                && ((this.owner.animationView.getWidth() > this.owner.maxWidth) || (this.owner.animationView.getHeight() > this.owner.maxHeight)))
                        {
                            this.owner.refreshCount = this.owner.refreshCount + 1;
                            this.owner.animationView.frameIndex++;
                            this.owner.animationView.showNextFrame();
                        }

                    }
                }
                catch (IOException e)
                {
                }
        }
    }
}
