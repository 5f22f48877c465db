/*
 * Lists the files in the log directory returned by LogUtils.logWriteDir and shows a chosen file's
 * text in a WebView. mLogFiles and mLogList are filled together, so a row position in the ListView
 * maps to the same index in mLogFiles. Tapping a row reads that file, HTML-escapes it and swaps
 * the file-list layout for the display layout; Back swaps them back. The buttons open a dialog
 * that deletes the directory's entries and then relists them, or a dialog of manifest meta-data.
 * initUi must run before findLogFiles, because findLogFiles notifies mLogAdapter.
 */
package com.meltara.log;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.meltara.szcommon.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = FormatDebug.closelyCallOuterClassName();
    private static final FormatDebug D = new FormatDebug(TAG);

    private View mLayoutLogFiles = null;
    private View mLayoutDisplayLog = null;
    private ListView mLogView = null;
    private WebView mWebView = null;

    /**
     * Parallel to mLogList: index i here is the file behind row i. When findLogFiles shows only a
     * status message, this list stays empty while mLogList holds one row.
     */
    private List<File> mLogFiles = new ArrayList<File>();
    /**
     * Backing list of mLogAdapter, so it is changed in place and the adapter is notified, never
     * replaced.
     */
    private List<String> mLogList = new ArrayList<String>();
    private BaseAdapter mLogAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the views inflated from the layout use this theme.
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);

        setContentView(R.layout.activity_logcat);
        initUi();

        findLogFiles();
    }

    private void initUi() {
        mLogView = (ListView) findViewById(R.id.lv_logcat);
        mLogAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mLogList);
        mLogView.setAdapter(mLogAdapter);
        mLogView.setOnItemClickListener(this);

        mWebView = (WebView) findViewById(R.id.wv_display_logcat);
        mLayoutLogFiles = findViewById(R.id.layout_show_log_files);
        mLayoutDisplayLog = findViewById(R.id.layout_display_logcat);

        findViewById(R.id.btn_clean_files).setOnClickListener(this);
        findViewById(R.id.btn_send_log).setOnClickListener(this);
        findViewById(R.id.btn_umeng_meta).setOnClickListener(this);
    }

    /**
     * Rebuilds both lists from scratch. If the directory is missing, cannot be written or cannot
     * be listed, or if it is empty, mLogFiles stays empty and a single message row is shown.
     */
    private void findLogFiles() {
        mLogFiles.clear();
        mLogList.clear();
        String logPath = LogUtils.logWriteDir(this);
        File logDir = new File(logPath);
        if (!logDir.exists() || !logDir.canWrite()) {
            mLogList.add("没有发现崩溃日志目录");
            mLogAdapter.notifyDataSetChanged();
            return;
        }
        File[] childs = logDir.listFiles();
        if (childs == null) {
            mLogList.add("获取崩溃日志文件列表失败");
            mLogAdapter.notifyDataSetChanged();
            return;
        }

        int size = childs.length;
        if (size == 0) {
            mLogList.add("崩溃文件存储数量: " + size);
            mLogAdapter.notifyDataSetChanged();
            return;
        }
        // Inserting at index 0 reverses the listing order while numbering rows from the top. For
        // children [a, b, c], i=0 adds "3 a", then "2 b", then "1 c" on top, giving rows "1 c", "2
        // b", "3 a" and mLogFiles [c, b, a].
        for (int i = 0; i < size; i++) {
            File f = childs[i];
            mLogFiles.add(0, f);
            mLogList.add(0, (size - i) + "  " + f.getAbsolutePath());
        }
        mLogAdapter.notifyDataSetChanged();
    }

    // Back key returns from the log content view to the file list
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the Back key-down is consumed, and only while the log content is visible. Every
        // other event, including the Back key-up, goes to the superclass.
        boolean ret = false;
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            ret = super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mLayoutDisplayLog.getVisibility() == View.VISIBLE) {
            mLayoutDisplayLog.setVisibility(View.INVISIBLE);
            mLayoutLogFiles.setVisibility(View.VISIBLE);
            ret = true;
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_clean_files) {
            D.debug("clean logs");
            showDeleteLogDialog();
        } else if (view.getId() == R.id.btn_send_log) {
            D.debug("send log");
        } else if (view.getId() == R.id.btn_umeng_meta) {
            showUmengMetaDialog();
        }
    }

    private void showUmengMetaDialog() {
        // Lists the manifest's UMENG_ meta-data entries, such as the build's channel.
        StringBuilder s = new StringBuilder();
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it, the loop below
            // finds nothing.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                for (String key : info.metaData.keySet()) {
                    if (key.startsWith("UMENG_")) {
                        // Bundle.get returns the value whatever its type, and append writes it
                        // with its string form.
                        s.append(key).append(": ").append(info.metaData.get(key)).append("\n");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.umeng_meta);
        builder.setMessage(s.toString());
        // A dialog button dismisses the dialog by itself.
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    private void showDeleteLogDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除崩溃日志?");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteLogFiles();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Deletes each direct entry of the log directory without checking the result of delete, then
     * relists so the view shows whatever remains. If the directory check or the listing fails, the
     * list is left as it was.
     */
    private void deleteLogFiles() {
        String logPath = LogUtils.logWriteDir(this);
        File logDir = new File(logPath);
        if (!logDir.exists() || !logDir.canWrite()) {
            return;
        }
        File[] childs = logDir.listFiles();
        if (childs != null) {
            for (File c : childs) {
                c.delete();
            }
            findLogFiles();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String content = "";
        // Catches rows with no file behind them. When only a status message is shown, mLogFiles is
        // empty, so for position 0 the check is -1 < 0 and true.
        if ((mLogFiles.size() - 1) < position) {
            content = "out of bound, mLogFiles size: " + mLogFiles.size() + ", position: " + position;
            mWebView.loadData(content, "text/html", "utf-8");
            return;
        }
        File f = mLogFiles.get(position);
        // The file may have been removed since the list was built; the tap is then ignored.
        if (!f.exists()) {
            return;
        }

        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = new FileInputStream(f);
            isr = new InputStreamReader(is, "utf-8");
            br = new BufferedReader(isr);
            StringBuilder s = new StringBuilder();
            s.append("<html><body>");
            String line = null;
            while ((line = br.readLine()) != null) {
                s.append("<p>");
                // Escaping stops characters such as < or & in the log from being read as markup,
                // and each line becomes its own paragraph.
                s.append(TextUtils.htmlEncode(line));
                s.append("</p>");
            }
            s.append("</body></html>");
            content = s.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error, the WebView and the layouts are left unchanged; the finally block
            // still closes the streams.
            return;
        } finally {
            // Closing the BufferedReader also closes the reader and stream it wraps, so the later
            // closes are repeats. If one close throws, the rest are skipped.
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // loadDataWithBaseURL takes the HTML as plain text, whereas loadData treats its string as
        // URL data in which characters such as '%' and '#' are special.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        // Shows the content view; dispatchKeyEvent reverses this swap on Back.
        mLayoutDisplayLog.setVisibility(View.VISIBLE);
        mLayoutLogFiles.setVisibility(View.INVISIBLE);
    }
}
