/*
 * Queues a file download with the system DownloadManager, which fetches it in the background. The
 * download shows a notification that stays after it completes, and the file is saved under the
 * public Downloads directory with a name guessed from the URL and the APK MIME type.
 */
package com.zenlelix.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

/**
 * Hands a download to the system DownloadManager, saved in the public Downloads folder.
 */
public class DownloadUtils {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private Context mContext;

    public DownloadUtils(Context context) {
        // Only the application Context is kept, so a held instance does not keep an Activity
        // alive.
        mContext = context.getApplicationContext();
    }

    public void download(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("版本更新");
        request.setMimeType(APK_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, APK_TYPE));
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
