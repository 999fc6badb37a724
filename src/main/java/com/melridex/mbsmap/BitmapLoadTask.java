/*
 * Loads a bitmap off the UI thread for one ImageView. The constructor tags the view with this
 * task, and doInBackground fetches through the shared downloader. onPostExecute then removes the
 * task from the downloader's pending list and discards the bitmap if the task was cancelled. It
 * sets the bitmap only while the view still exists and is still tagged with this task.
 */
package com.melridex.mbsmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class BitmapLoadTask extends AsyncTask
{
    String url;
    private MBSImageDownloader downloader;
    /**
     * Weak, so a queued download does not keep a discarded view alive; once the view is collected,
     * get() yields null and nothing is drawn.
     */
    private WeakReference viewRef;

    public BitmapLoadTask(MBSImageDownloader downloader, ImageView imageview) {
        super();

        this.downloader = downloader;
        this.viewRef = new WeakReference(imageview);

        // Marks this task as the view's latest request; a newer task for the same view overwrites
        // the tag, so this task's result is then not shown.
        imageview.setTag(this);
    }
    protected final Object doInBackground(Object[] args)
    {
        this.url = (String)args[0];
        return this.downloader.fetchBitmap(this.url);
    }
    
    protected final void onPostExecute(Object result)
    {
        Bitmap bitmap = (Bitmap)result;
        
        if (this.downloader.pendingTasks != null)
        {
            this.downloader.pendingTasks.remove(this);
        }
        if (isCancelled())
        {
            bitmap = null;
        }
        if (bitmap == null)
        {
            if (this.downloader.callbackListener != null)
            {
                ImageCallback callbackListener = this.downloader.callbackListener;
            }
        }
        else if (this.viewRef != null)
        {
            ImageView imageView = (ImageView)this.viewRef.get();
            
            if (imageView != null)
            {
                String tag = imageView.getTag().toString();
                // 只有视图仍绑定到本任务时才设置图片
                if ((tag != null) && (this.toString().equals(tag)))
                {
                    imageView.setImageBitmap(bitmap);
                    imageView.invalidate();
                    if (this.downloader.callbackListener != null)
                    {
                        ImageCallback callbackListener = this.downloader.callbackListener;
                    }
                }
            }
        }
    }
}
