// Stand-in for the update checker library the app uses under the obfuscated name com.d.a.a.b.
package com.d.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the text at the version URL in the background. When the first whole number in it is above
 * the app's versionCode, it shows a dialog whose update button opens the store address. With no
 * answer, or no number in it, nothing is shown.
 */
public class b {

    private final Activity activity;
    private String versionUrl;
    private String storeUrl;
    private String title;
    private String message;
    private String updateText;
    private String laterText;

    public b(Activity activity) {
        this.activity = activity;
    }

    /** The address of the text with the latest version code. */
    public void g(String url) {
        versionUrl = url;
    }

    /** The store address the update button opens. */
    public void f(String url) {
        storeUrl = url;
    }

    /** The dialog's title. */
    public void d(String text) {
        title = text;
    }

    /** The dialog's message. */
    public void a(String text) {
        message = text;
    }

    /** The update button's text. */
    public void b(String text) {
        updateText = text;
    }

    /** The later button's text. */
    public void c(String text) {
        laterText = text;
    }

    /** The real checker's numeric option (how often to ask); this stand-in asks on every check. */
    public void a(int n) {
    }

    /** Starts the check in the background. */
    public void a() {
        Thread check = new Thread(new Runnable() {
            @Override
            public void run() {
                if (latestVersion() > installedVersion()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog();
                        }
                    });
                }
            }
        }, "update-check");
        check.setDaemon(true);
        check.start();
    }

    /** The first whole number at the version URL, or -1 without one. */
    private int latestVersion() {
        if (versionUrl == null) {
            return -1;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(versionUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream();
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                char[] buffer = new char[4096];
                int length = reader.read(buffer);
                Matcher number = Pattern.compile("\\d+").matcher(length > 0 ? new String(buffer, 0, length) : "");
                return number.find() ? Integer.parseInt(number.group()) : -1;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | NumberFormatException | ClassCastException e) {
            return -1;
        }
    }

    private int installedVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MAX_VALUE;
        }
    }

    private void showDialog() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(updateText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                        } catch (ActivityNotFoundException e) {
                            // No app on the device opens the store address.
                        }
                    }
                })
                .setNegativeButton(laterText, null)
                .show();
    }
}
