/*
 * Shows bitmaps in ImageViews, first from a local file (the persistent cache path or the temporary
 * path, depending on useCache), otherwise by starting a BitmapLoadTask that uses fetchBitmap. Each
 * ImageView's tag is read as its current BitmapLoadTask; cancelStaleTask uses it to stop a task
 * for a different URL, and pendingTasks records started tasks so cancelAllDownloadTask can stop
 * them. fetchBitmap buffers the response so the same bytes can be decoded and also written to disk
 * in the background.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MBSImageDownloader {

    /**
     * Raw resource id of the placeholder image; 0 means none, and setImageNo only sets it while it
     * is still 0.
     */
    private int placeholderResId = 0;
    private boolean useCache = true;

    ImageCallback callbackListener = null;
    ArrayList pendingTasks = null;

    /**
     * Returns null when NetworkHelper has no context.
     */
    private Bitmap loadPlaceholder() {
        Bitmap b = null;
        Context context = NetworkHelperHolder.instance.getContext();
        if (context != null) {
            InputStream s = context.getResources().
            		openRawResource(this.placeholderResId);
            b = BitmapFactory.decodeStream(s);
        }

        return b;
    }

    /**
     * Uses 10-second connect and read timeouts. A 404 gives the placeholder, a 200 gives the
     * decoded image, and any other status or failure gives null.
     */
    final Bitmap fetchBitmap(String urlString) {
        Bitmap b = null;

        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter("http.connection.timeout", 10000);
        httpclient.getParams().setParameter("http.socket.timeout", 10000);
        HttpGet httpRequest = new HttpGet(urlString);
        HttpResponse httpResp = null;
        HttpEntity httpEnt = null;
        InputStream contentInputStream = null;
        try {
            httpResp = httpclient.execute(httpRequest);
            if (httpResp.getStatusLine().getStatusCode() ==
            		HttpURLConnection.HTTP_NOT_FOUND) {
                b = loadPlaceholder();

            } else if (httpResp.getStatusLine().getStatusCode() ==
            		HttpURLConnection.HTTP_OK) {

				httpEnt = httpResp.getEntity();
				if (httpEnt != null) {
					try {
						contentInputStream = httpEnt.getContent();
						// Buffering the body lets it be read twice: once to decode the bitmap and
						// once for the asynchronous file write.
						MapUtils tempCache = null;
						{
							tempCache = new MapUtils(contentInputStream);
							contentInputStream.close();
							contentInputStream = null;

							// An empty body leaves the bitmap null and writes nothing.
							if (tempCache.size > 0) {
								InputStream cacheInputStream = tempCache.newInputStream();

								b = BitmapFactory.decodeStream(cacheInputStream);
								cacheInputStream.close();

								cacheInputStream = tempCache.newInputStream();
								NetworkHelper networkHelper = NetworkHelperHolder.instance;
								// The target path matches the one download reads from, so the next
								// call for this URL finds the file.
								if (this.useCache == true) {
									networkHelper.writeStreamAsync(cacheInputStream,
											StorageDirs.getFilePath(urlString));
								} else {
									networkHelper.writeStreamAsync(cacheInputStream,
											StorageDirs.getTmpFilePath(urlString));
								}
							}
						}
					} catch (Exception e) {
						// keep whatever bitmap was decoded
					} finally {
						if (contentInputStream != null) {
							contentInputStream.close();
						}
						// Consuming the entity releases the connection whether or not decoding
						// succeeded.
						httpEnt.consumeContent();
					}
				}
			}
        } catch (IOException e) {
            // Aborting frees the connection; the bitmap stays whatever was decoded before the
            // failure, possibly null.
            httpRequest.abort();
        } catch (IllegalStateException e) {
            httpRequest.abort();
        } catch (Exception e) {
            //Close the HTTP connection explicitly.
            httpRequest.abort();
        }

        return b;

    }


    /**
     * Returns true when a new task should start: either the view has no task, or its task is for a
     * different URL, in which case that task is cancelled and dropped from pendingTasks. Returns
     * false when the view's task already loads this URL, so no duplicate is started.
     */
    private boolean cancelStaleTask(String urlString, final ImageView iv) {

        BitmapLoadTask oldLoadTask = null;

        if (iv != null) {
            oldLoadTask = (BitmapLoadTask) iv.getTag();
        }

        if (oldLoadTask == null) return true;

        final String oldUrl = oldLoadTask.url;
        if (oldUrl == null || !oldUrl.equals(urlString)) {

            if (pendingTasks != null) {
                pendingTasks.remove(oldLoadTask);
            }
            //cancel old task
            oldLoadTask.cancel(true);
            return true;
        }

        return false;
    }

    /**
     * Cancels every task with interruption and empties the list, so later cancels do not reach
     * them again.
     */
    public void cancelAllDownloadTask() {
        if (pendingTasks != null) {
	        for (Object o : pendingTasks) {
	            BitmapLoadTask t = (BitmapLoadTask) o;
	            t.cancel(true);
	        }
	        pendingTasks.clear();
        }
	}

    /**
     * A null URL shows the placeholder (iv must be non-null) and returns false. A file hit cancels
     * any stale task, so a late result cannot overwrite the image, and returns false. A miss
     * returns true even when the same URL is already loading, and shows the placeholder meanwhile.
     */
    public boolean download(String urlString, ImageView iv) {

        boolean ret = false; //Does not start a new task

        if (urlString == null) {
            if (this.placeholderResId != 0) {
                iv.setImageBitmap(loadPlaceholder());
            }
            return ret;
        }

        Bitmap b = null;

        if (this.useCache == true) {
            String cacheFilePath = StorageDirs.getFilePath(urlString);

            b = BitmapFactory.decodeFile(cacheFilePath);
        } else {
            String tempFilePath = StorageDirs.getTmpFilePath(urlString);
            b = BitmapFactory.decodeFile(tempFilePath);

            if (b != null) {
                //touch this file to ensure it will not be deleted
                File file = new File(tempFilePath);
                // Updating the modification time marks the temporary file as recently used.
                file.setLastModified(System.currentTimeMillis());
            }
        }


        if (b == null) {
            ret = true; //start a new task

            if (cancelStaleTask(urlString, iv)) {
                BitmapLoadTask t = new BitmapLoadTask(this, iv);
                if (null == this.pendingTasks) {
                    this.pendingTasks = new ArrayList();
                }
                this.pendingTasks.add(t);
                t.execute(urlString);
            }

            if (this.placeholderResId != 0) {
                iv.setImageBitmap(loadPlaceholder());
            }
        } else {
            cancelStaleTask(urlString, iv);
            iv.setImageBitmap(b);
            iv.invalidate();
        }

        return ret;
    }

    public void downloadFloorLogo(int floor, ImageView iv) {

        SingletonFloorManager floorManager = SingletonFloorManager.getInstance();
        String iconUrl = floorManager.getIconURLforPosition(floor);

        download(iconUrl, iv);
    }


    /**
     * The URL is the brand-logo base, a file separator, then storeId; nothing happens when no base
     * URL is configured.
     */
    public void downloadStoreLogo(String cityCode, String mallId,
    		String storeId, ImageView iv) {

        NetworkHelper networkHelper = NetworkHelperHolder.instance;

        if (!networkHelper.hasBrandLogoBaseUrl()) {
            return;
        }

        String url = networkHelper.getBrandLogoBaseUrl() + File.separator + storeId;

        download(url, iv);

    }

    /**
     * Only the first nonzero id sticks; later calls are ignored.
     */
    public void setImageNo(int id) {
        if (this.placeholderResId == 0) {
            this.placeholderResId = id;
        }
    }

    public void setMBSImageDownloaderCallbackListener(
    		ImageCallback listener) {

        this.callbackListener = listener;
    }

    public void setUseCache(boolean cache) {

        this.useCache = cache;
    }


}
