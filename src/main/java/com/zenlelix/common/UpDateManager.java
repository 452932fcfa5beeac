/*
 * Streams the APK over HttpURLConnection into the app's external Downloads dir on a new thread.
 * Each UI change is posted through a main-looper Handler: percentages go to the dialog's
 * NumberProgressBar, then the installer Intent opens, or on failure the bar is hidden and a toast
 * shown. The dialog's progress bar must exist and be visible before this is called. Only the bar's
 * progress value is set here.
 */
package com.zenlelix.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.zenlelix.view.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK on a background thread, shows the progress in the dialog's bar and opens the
 * installer when done.
 */
public class UpDateManager {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public static void downloadAPP(Context context, final String url, final UpdateDialog dialog) {
        // The application context is used for the file, the FileProvider and the installer, so the
        // work doesn't hold on to the calling screen.
        final Context app = context.getApplicationContext();
        // Views can't be touched from the download thread, so every dialog and Intent step is
        // posted through this main-thread Handler.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Under Android/data/<package>/files/Download, covered by the FileProvider paths.
                    File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // This is -1 when the server sends no length. In that case nothing is posted
                    // until the final 100.
                    long total = conn.getContentLength();
                    long read = 0;
                    int lastPercent = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            read += n;
                            if (total > 0) {
                                // Example: 1,000,000 of 4,000,000 bytes read gives 25. A value is
                                // posted only when it changes and stays below 100, so 100 appears
                                // only after the file is complete and closed.
                                int percent = (int) (read * 100 / total);
                                if (percent != lastPercent && percent < 100) {
                                    lastPercent = percent;
                                    postProgress(main, dialog, percent);
                                }
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    postProgress(main, dialog, 100);
                    // The authority must match the FileProvider declared for this package with the
                    // ".fileProvider" suffix. A mismatch throws and ends in the catch below.
                    final Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileProvider", apk);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, APK_TYPE);
                            // The installer needs read access to the content URI. It also needs
                            // NEW_TASK because the activity is started from an application
                            // context.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                            app.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the connection, I/O or FileProvider lands here. A partial
                    // update.apk stays on disk, and the next attempt overwrites it.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Hidden again so the update button can retry.
                            dialog.getNumberProgressBar().setVisibility(View.GONE);
                            Toast.makeText(app, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * Each percentage is posted separately, so the main thread applies them in the order they were
     * sent.
     */
    private static void postProgress(Handler main, final UpdateDialog dialog, final int percent) {
        main.post(new Runnable() {
            @Override
            public void run() {
                dialog.getNumberProgressBar().setProgress(percent);
            }
        });
    }
}
