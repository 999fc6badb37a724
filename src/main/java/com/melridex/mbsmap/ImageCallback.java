package com.melridex.mbsmap;

/**
 * Listener an {@link MBSImageDownloader} user may set; the downloader notifies it of nothing yet.
 */
public interface ImageCallback {
}
