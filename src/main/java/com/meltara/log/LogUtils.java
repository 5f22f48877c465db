/*
 * Crash-report and log-directory helpers for an Android app. writeStackTrace replaces a file's
 * content with a throwable's stack trace, message, frames, cause, timestamps and a device-info
 * block, which getDeviceInfo builds from Build fields and the package's version. logWriteDir picks
 * a writable log folder, preferring external storage and falling back to the app's private data
 * directory; getLogFiles lists that folder and logFileName builds timestamped names for files in
 * it. No state is shared besides the constant tag and folder name.
 */
package com.meltara.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LogUtils {

    private static final String LOG = "log";

    /**
     * Evaluated during class initialisation, so the stack walk's first frame outside FormatDebug
     * is this class's static initialiser, which gives the tag LogUtils.
     */
    private static final String TAG = FormatDebug.closelyCallOuterClassName();

    /**
     * Returns true only when the file exists or could be created, is writable, every write
     * succeeded and every close succeeded. The stream is opened without append, so earlier content
     * is replaced; context is not used.
     */
    public static boolean writeStackTrace(Context context, File file,
                                          String deviceInfo,
                                          Throwable e) {
        FileOutputStream out = null;
        OutputStreamWriter wout = null;
        BufferedWriter bufw = null;

        boolean isSaveSuccess = false;

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException err) {
                err.printStackTrace();
                return isSaveSuccess;
            }
        }
        // Also covers the case where createNewFile returned false instead of throwing.
        if (!file.exists() || !file.canWrite()) {
            return isSaveSuccess;
        }

        try {
            out = new FileOutputStream(file);
            wout = new OutputStreamWriter(out, "utf-8");
            bufw = new BufferedWriter(wout);

            bufw.write("===========printStackTrace()============\n");
            // The standard trace is printed into a StringWriter and copied, which includes Caused
            // by sections for nested causes.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            bufw.write(sw.getBuffer().toString());
            bufw.flush();
            bufw.write("\n\n===========next============\n");
            bufw.flush();

            // A second, plain listing follows: the message (null is written as "null"), one frame
            // per line and the direct cause's toString.
            bufw.write(e.getMessage() + "\n");
            bufw.flush();
            StackTraceElement[] es = e.getStackTrace();
            if (es != null) {
                for (StackTraceElement it : es) {
                    bufw.write(it.toString() + "\n");
                }
                bufw.flush();
            }
            bufw.write("Cause by " + e.getCause() + "\n");
            bufw.flush();

            bufw.write("\n\n===========device info============\n");
            // Both time lines format the current wall-clock time with the same yyyy-MM-dd HH:mm:ss
            // pattern.
            DateFormat dfobj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            bufw.write("Local time: " + dfobj.format(Calendar.getInstance().getTime()) + "\n");
            bufw.write("Fubei Host time: " + dfobj.format(System.currentTimeMillis()) + "\n");
            bufw.flush();
            bufw.write(deviceInfo);
            bufw.flush();

            isSaveSuccess = true;
        } catch (IOException err) {
            err.printStackTrace();
        } finally {
            try {
                if (bufw != null) {
                    bufw.close();
                }
                if (wout != null) {
                    wout.close();
                }
                if (out != null) {
                    out.close();
                }
                // Makes the report readable by all users; this runs on every path that reaches the
                // try, and a failed close turns the result back to false even when all writes
                // succeeded.
                file.setReadable(true, false);
            } catch (IOException err) {
                err.printStackTrace();
                isSaveSuccess = false;
            }
        }

        return isSaveSuccess;
    }

    /**
     * The Build section is always returned; the package section is added only when the package
     * manager, package name and PackageInfo are all available, and lookup exceptions are printed
     * and ignored.
     */
    public static String getDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();

        int sdkInt = Build.VERSION.SDK_INT;
        sb.append("Build.VERSION.RELEASE: " + Build.VERSION.RELEASE + "\n");
        sb.append("Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT + "\n");
        // CPU_ABI and CPU_ABI2 are only listed below API 21, the level where Android replaced them
        // with SUPPORTED_ABIS.
        if (sdkInt < 21) {
            sb.append("Build.CPU_ABI: " + Build.CPU_ABI + "\n");
            sb.append("Build.CPU_ABI2: " + Build.CPU_ABI2 + "\n");
        }

        sb.append("Build.BOARD: " + Build.BOARD + "\n");
        sb.append("Build.PRODUCT: " + Build.PRODUCT + "\n");
        sb.append("Build.MODEL: " + Build.MODEL + "\n");
        sb.append("Build.ID: " + Build.ID + "\n");
        sb.append("Build.HARDWARE: " + Build.HARDWARE + "\n");

        PackageManager pkManager = context.getPackageManager();
        if (pkManager == null) {
            return sb.toString();
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return sb.toString();
        }
        try {
            PackageInfo pkInfo = pkManager.getPackageInfo(context.getPackageName(), 0);
            if (pkInfo != null) {
                sb.append("packageName: " + context.getPackageName() + "\n");
                sb.append("versionCode: " + pkInfo.versionCode + "\n");
                sb.append("versionName: " + pkInfo.versionName + "\n");
            }
        } catch (Exception excetion) {
            excetion.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Returns null when no writable directory was found, when it doesn't exist or when listing
     * fails, so callers must check for null.
     */
    public static File[] getLogFiles(Context context) {
        File logTree[] = null;
        String logWritePath = logWriteDir(context);
        if (logWritePath == null) {
            Log.w(TAG, "getLogFiles, logWritePath: null");
        } else {
            File logRoot = new File(logWritePath);
            if (logRoot.exists()) {
                logTree = logRoot.listFiles();
            }
        }
        return logTree;
    }

    /**
     * Below KitKat the folder is the external storage root, then the package name, then log; from
     * KitKat on it is a log folder beside the app's external cache dir, under Android/data. If
     * that gives null, a log folder beside the private cache dir is used. The chosen folder is
     * then made world readable and searchable.
     */
    public static String logWriteDir(Context context) {
        String logDir = null;

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            logDir = innerSdcardDirectory(context);
        } else {
            logDir = sdcardAndroidDataDirectory(context);
        }

        if (logDir == null) {
            logDir = appDataDirectory(context);
        }

        if (logDir != null) {
            File logFile = new File(logDir);
            logFile.setReadable(true, false);
            logFile.setExecutable(true, false);
        }

        return logDir;
    }

    private static String sdcardAndroidDataDirectory(Context context) {
        String logDir = null;

        // Returns null unless external storage is emulated, which sends logWriteDir to the private
        // fallback.
        if (Environment.isExternalStorageEmulated()) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null && cacheDir.getParentFile() != null) {
                File dataDir = cacheDir.getParentFile();

                File logFolder = new File(dataDir.getAbsolutePath(), LOG);
                // exists() short-circuits mkdirs, and a path that exists as a plain file fails the
                // isDirectory test, so only a writable directory is returned.
                if (logFolder.exists() || logFolder.mkdirs()) {
                    if (logFolder.isDirectory()) {
                        if (logFolder.canWrite()) {
                            logDir = logFolder.getAbsolutePath();
                        }
                    }
                }
            }
        }

        return logDir;
    }

    private static String innerSdcardDirectory(Context context) {
        String logDir = null;

        String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File externalFile = new File(externalDir);
        if (externalFile.exists() || externalFile.mkdirs()) {
            if (externalFile.isDirectory()) {
                if (externalFile.canWrite()) {
                    String packageName = context.getPackageName();
                    // Appending the package name makes the result root, package, log; mkdirs
                    // creates both levels when missing.
                    externalDir += File.separator + packageName;
                    File externalFile2 = new File(externalDir, LOG);
                    if (externalFile2.exists() || externalFile2.mkdirs()) {
                        if (externalFile2.isDirectory()) {
                            if (externalFile2.canWrite()) {
                                logDir = externalFile2.getAbsolutePath();
                            }
                        }
                    }
                }
            }
        }

        return logDir;
    }

    private static String appDataDirectory(Context context) {
        String logDir = null;

        // The parent of the private cache dir is the app's data folder, so the result is a log
        // folder inside it.
        File cacheDir = context.getCacheDir();
        File dataDir = cacheDir.getParentFile();
        File logFolder = new File(dataDir.getAbsolutePath(), LOG);
        if (logFolder.exists() || logFolder.mkdirs()) {
            if (logFolder.isDirectory()) {
                if (logFolder.canWrite()) {
                    logDir = logFolder.getAbsolutePath();
                }
            }
        }

        return logDir;
    }

    /**
     * The pattern uses dashes and an underscore instead of colons and spaces, so names are safe as
     * file names and sort by time; context is unused, and two calls in the same second return the
     * same name.
     */
    public static String logFileName(Context context) {
        DateFormat dfobj = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String timepoint = dfobj.format(System.currentTimeMillis());

        return "fubeilog" + timepoint + ".txt";
    }

    /**
     * Same as the one-argument form with a caller-given prefix; a null name becomes the prefix
     * "null".
     */
    public static String logFileName(Context context, String name) {
        DateFormat dfobj = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String timepoint = dfobj.format(System.currentTimeMillis());

        return name + timepoint + ".txt";
    }

}
