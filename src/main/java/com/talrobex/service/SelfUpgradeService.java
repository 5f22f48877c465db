/*
 * Runs as a bound service that downloads an app update through Downloader and installs it. A
 * client binds, reaches the service through DownloadBinder, registers one OnUpgradeListener and
 * calls startDownload. Downloader then reports back through the DownloadCallback methods, and each
 * one ignores any URL other than the current UpgradeInfo's. isUpgrading follows those callbacks
 * and decides whether a new start is accepted and how a delete is carried out. A finished file is
 * installed only if its package name and signatures match the installed app's; otherwise it is
 * deleted and the listener is told the upgrade failed.
 */
package com.talrobex.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talrobex.HZApplication;
import com.talrobex.R;
import com.talrobex.bean.UpgradeInfo;
import com.talrobex.callback.OnUpgradeListener;
import com.talrobex.task.TaskHelper;
import com.talrobex.utils.Constants;
import com.meltara.clientcommon.CommonUtils;
import com.meltara.download.DownloadCallback;
import com.meltara.download.DownloadUtils;
import com.meltara.download.Downloader;

import java.io.File;
import java.util.Arrays;

/**
 * 主要功能是升级APP
 */
public class SelfUpgradeService extends Service implements DownloadCallback {

    private static final String TAG = "DownloadService";

    /**
     * Created in onCreate and returned by every onBind.
     */
    private DownloadBinder binder;
    /**
     * Holds a single listener: registering replaces the previous one. It may be null, and every
     * callback checks for that before notifying.
     */
    private OnUpgradeListener listener;
    private Downloader downloader;

    /**
     * Set by startDownload. Every download callback compares its URL against this object's url.
     */
    private UpgradeInfo mUpgradeResponse;
    /**
     * Set true by the start and progress callbacks, and cleared by pre-start, success, fail,
     * pause, stop and delete.
     */
    private boolean isUpgrading = false;
    private int maxStartId;

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "@@@@onBind@@@");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloader = Downloader.getInstance(this);
        binder = new DownloadBinder();
    }

    public class DownloadBinder extends Binder{
        public SelfUpgradeService getService(){
            return SelfUpgradeService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        maxStartId = startId;
        Log.e(TAG, "maxStartId : " + maxStartId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * While a download is marked as running, the call is ignored and mUpgradeResponse keeps the
     * earlier request.
     */
    public void startDownload(UpgradeInfo upgradeResponse) {
        if (!isUpgrading) {
            mUpgradeResponse = upgradeResponse;
            downloader.download(upgradeResponse.url, this);
        }
    }

    public void stopDownload(UpgradeInfo upgradeResponse) {
        downloader.cancel(upgradeResponse.url);
    }

    /**
     * While a download is running, removal goes through the downloader. Otherwise only the cached
     * file for the URL is deleted, on a background queue.
     */
    public void deleteDownload(UpgradeInfo upgradeResponse) {
        if (isUpgrading) {
            downloader.delete(upgradeResponse.url);
        } else {
            removeCacheFile(upgradeResponse.url);
        }
    }

    public boolean isUpgrading() {
        return isUpgrading;
    }

    private void removeCacheFile(final String downloadUrl) {
        // The file is found by the key DownloadUtils derives from the URL. The deletion runs on
        // the TaskHelper queue for TASK_ID_PROCESS_FILE_DATA, off the caller's thread.
        TaskHelper.getTask(Constants.TASK_ID_PROCESS_FILE_DATA).addTaskAndRun(new Runnable() {
            @Override
            public void run() {
                File file = DownloadUtils.getDownloadFile(HZApplication.getInstance(), DownloadUtils.genKeyForUrl(downloadUrl));
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        });
    }

    public void registerCallback(OnUpgradeListener listener) {
        Log.e(TAG, "registerCallback, listener : " + listener);
        this.listener = listener;
    }

    @Override
    public void onDownloadPreStart(String downloadUrl) {
        Log.e(TAG,  "onDownloadPreStart:" + downloadUrl);
        // Pre-start means the download has been requested but is not yet transferring, so the flag
        // stays false.
        if (TextUtils.equals(downloadUrl, mUpgradeResponse.url)) {
            isUpgrading = false;
            if (listener != null) {
                listener.onUpgradePreStart();
            }
        }
    }

    @Override
    public void onDownloadStart(String downloadUrl) {
        Log.i("Catch", "onDownloadStart:" + downloadUrl);
        if (TextUtils.equals(downloadUrl, mUpgradeResponse.url)) {
            isUpgrading = true;
            if (listener != null) {
                listener.onUpgradeStart();
            }
        }
    }

    @Override
    public void onDownloadProgress(String downloadUrl, long downloaded, long total) {
        Log.i("Catch", "onDownloadProgress:" + downloadUrl + "downloaded:" + downloaded + " total:" + total);
        if (TextUtils.equals(downloadUrl, mUpgradeResponse.url)) {
            isUpgrading = true;
            if (listener != null) {
                listener.onUpgradeProgress(downloaded, total);
            }
        }
    }

    @Override
    public void onDownloadSuccess(String downloadUrl, File file) {
        Log.i("Catch", "onDownloadSuccess:" + downloadUrl);
        if (TextUtils.equals(downloadUrl, mUpgradeResponse.url)) {
            isUpgrading = false;
            // The package check runs before installApk, so a file from another package or signer
            // is never passed to the installer.
            if (!matchesInstalledPackage(file)) {
                Log.e(TAG, "package or signature mismatch: " + downloadUrl);
                if (file != null && file.exists()) {
                    file.delete();
                }
                if (listener != null) {
                    listener.onUpgradeFail();
                }
                return;
            }
            Log.i(TAG, "inStallSmart");
            CommonUtils.installApk(getApplication(), file);
            if (listener != null) {
                listener.onUpgradeSuccess(file);
            }
        }
    }

    /**
     * Runs three checks in order: the file exists; the archive parses and names this app's
     * package; and the installed app has at least one signature and exactly the same signature
     * array as the archive. Any failed step returns false.
     */
    private boolean matchesInstalledPackage(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same length and the same order. A null archive array
            // fails here because the installed array was already checked to be non-null.
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onDownloadFail(String downloadUrl) {
        Log.i("Catch", "onDownloadFail:" + downloadUrl);
        if (TextUtils.equals(downloadUrl, mUpgradeResponse.url)) {
            // The toast is shown only for optional updates. Forced updates report the failure only
            // through the listener.
            if (!mUpgradeResponse.isForceUpdate()) {
                Toast.makeText(HZApplication.myApp, getString(R.string.common_upgrade_download_fail), Toast.LENGTH_SHORT).show();
            }
            isUpgrading = false;
            if (listener != null) {
                listener.onUpgradeFail();
            }
        }
    }

    @Override
    public void onDownloadPause(String downloadUrl) {
        Log.i("Catch", "onDownloadPause:" + downloadUrl);
        if (TextUtils.equals(downloadUrl, mUpgradeResponse.url)) {
            isUpgrading = false;
            if (listener != null) {
                listener.onUpgradePause();
            }
        }
    }

    @Override
    public void onDownloadStop(String downloadUrl) {
        Log.i("Catch", "onDownloadStop:" + downloadUrl);
        if (TextUtils.equals(downloadUrl, mUpgradeResponse.url)) {
            isUpgrading = false;
            if (listener != null) {
                listener.onUpgradeStop();
            }
        }
    }

    @Override
    public void onDownloadDelete(String downloadUrl) {
        // A delete resets the flag but notifies no listener.
        if (TextUtils.equals(downloadUrl, mUpgradeResponse.url)) {
            isUpgrading = false;
        }
    }

}
