/*
 * Drives one download notification. The constructor creates the "download" channel on Android 8
 * and later and prepares a shared builder whose small icon is the app's ic_launcher mipmap. Every
 * later method changes that builder and posts or cancels under the fixed id 3, so each call
 * replaces or removes the same notification. downloadProgress sets no title or text, so those come
 * from an earlier downloadStart or downloadFail.
 */
package com.talrobex.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class CustomUpgradeNotification {
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Fixed notification id used by every notify and cancel call in this class.
     */
    private static final int ID = 3;
    public CustomUpgradeNotification(Context mContext) {
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // "download" is the channel id; on Android 8 and later that channel must exist for the
        // notification to show, so it is created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
        }
        mBuilder = new NotificationCompat.Builder(mContext,"download");
        // The icon is looked up by name at runtime; getIdentifier returns 0 if no ic_launcher
        // mipmap exists.
        int logoId = mContext.getResources().getIdentifier("ic_launcher", "mipmap", mContext.getPackageName());
        mBuilder.setSmallIcon(logoId);
    }

    public void downloadStart() {
        mBuilder.setContentTitle("下载");
        mBuilder.setContentText("正在下载");
        mNotificationManager.notify(ID, mBuilder.build());

    }

    /**
     * 展示进度
     */
    public void downloadProgress(int progress) {
        // Maximum 100 makes progress a percentage, for example 42 fills 42% of the bar; false
        // means a determinate bar.
        mBuilder.setProgress(100, progress, false);
        mNotificationManager.notify(ID, mBuilder.build());
    }

    /**
     * 取消下载
     */
    public void downloadCancel() {
        // Only the shown notification is removed; the builder keeps its title, text and progress
        // for later calls.
        mNotificationManager.cancel(ID);
    }

    /**
     * 下载失败
     */
    public void downloadFail() {
        mBuilder.setContentTitle("下载");
        mBuilder.setContentText("下载失败");
        mNotificationManager.notify(ID, mBuilder.build());

    }
}
