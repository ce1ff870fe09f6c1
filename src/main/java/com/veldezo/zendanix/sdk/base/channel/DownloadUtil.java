/*
 * Starts a file download in one of two ways. One hands a url to the system DownloadManager and
 * falls back to ChannelHelper.openLink when enqueueing throws. The other launches a fixed activity
 * class by name through ChannelHelper.openIntent.
 */
package com.veldezo.zendanix.sdk.base.channel;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

/** Downloads from a web page, and the companion app's download screen. */
public final class DownloadUtil {

    /**
     * setClassName(Context, String) resolves this class in the caller's own package. The activity
     * must be declared there for the intent to open.
     */
    private static final String COMPANION_DOWNLOAD_ACTIVITY =
            "com.veldezo.zendanix.sdk.game.login.activity.ProhibitionLoginLoadActivity";

    private DownloadUtil() {
    }

    /** Hands url to the system download manager; opens it as a link if that fails. */
    public static void startDownload(Context context, String url) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file name is guessed from the url alone, with no content disposition or MIME
            // type, and the file is saved in the public Downloads folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(url, null, null));
            DownloadManager manager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            LogUtil.logException(e);
            ChannelHelper.openLink(context, url);
        }
    }

    /** Opens the screen that fetches and downloads the companion app. */
    public static void startDownload(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, COMPANION_DOWNLOAD_ACTIVITY);
        ChannelHelper.openIntent(context, intent);
    }
}
