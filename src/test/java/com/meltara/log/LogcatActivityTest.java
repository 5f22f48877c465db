/*
 * Checks the crash-report writer in LogUtils and the LogcatActivity screen that lists those
 * reports. writeReport stores a report for a nested exception in the directory and under the file
 * name that LogUtils chooses, so the text check and the UI tests all read the same location. The
 * activity lists the file, renders it as escaped HTML in a WebView, hides it again on Back, and
 * deletes every file after a confirm dialog. An empty directory still yields one status row rather
 * than an empty list, and the third test relies on that.
 */
package com.meltara.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.meltara.szcommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogcatActivityTest {

    /**
     * The Robolectric application context; LogUtils derives the directory, the file name and the
     * device info from it, so the paths written here match the ones LogcatActivity scans.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private File writeReport() throws Exception {
        File f = new File(LogUtils.logWriteDir(context), LogUtils.logFileName(context));
        // The message mixes <, & and % so the HTML test can see that only markup characters are
        // escaped: < becomes &lt;, & becomes &amp;, while % and # pass through. The
        // RuntimeException cause produces both the standard "Caused by" trace line and the
        // report's own "Cause by" line.
        assertTrue(LogUtils.writeStackTrace(context, f, LogUtils.getDeviceInfo(context),
                new IllegalStateException("a < b & c, 100% #1", new RuntimeException("root"))));
        return f;
    }

    @Test
    public void reportHoldsTraceMessageCauseAndDevice() throws Exception {
        String text = new String(Files.readAllBytes(writeReport().toPath()), "UTF-8");

        assertTrue(text.startsWith("===========printStackTrace()============\n"
                + "java.lang.IllegalStateException: a < b & c, 100% #1"));
        assertTrue(text.contains("Caused by: java.lang.RuntimeException: root"));
        assertTrue(text.contains("Cause by java.lang.RuntimeException: root\n"));
        // Device info is expected as newline-separated "key: value" lines in exactly this order.
        assertTrue(text.contains("packageName: com.talrobex\nversionCode: 130\nversionName: 1.3.0\n"));
    }

    @Test
    public void listShowsFileAsHtmlBackReturnsDeleteEmpties() throws Exception {
        File report = writeReport();
        LogcatActivity activity = Robolectric.setupActivity(LogcatActivity.class);
        ListView list = activity.findViewById(R.id.lv_logcat);
        // One report gives exactly one row, formatted as the 1-based index, two spaces, then the
        // absolute path.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1  " + report.getAbsolutePath(), list.getAdapter().getItem(0));

        // Clicking a file row switches to the display layout and loads the report through
        // loadDataWithBaseURL, with each report line wrapped in a paragraph.
        shadowOf(list).performItemClick(0);
        View display = activity.findViewById(R.id.layout_display_logcat);
        View files = activity.findViewById(R.id.layout_show_log_files);
        assertEquals(View.VISIBLE, display.getVisibility());
        WebView web = activity.findViewById(R.id.wv_display_logcat);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<html><body><p>===========printStackTrace()============</p>"));
        assertTrue(html.contains("a &lt; b &amp; c, 100% #1"));

        // Back while a report is displayed restores the file list instead of leaving the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, display.getVisibility());
        assertEquals(View.VISIBLE, files.getVisibility());

        activity.findViewById(R.id.btn_clean_files).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The file must still exist while the dialog is open; deletion happens only on the
        // positive button.
        assertTrue(report.exists());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work that the confirm handler queued on the main thread
        // run before the directory and the list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new File(LogUtils.logWriteDir(context)).listFiles().length);
        // After deletion the list falls back to the status row with a zero count.
        assertEquals("崩溃文件存储数量: 0", list.getAdapter().getItem(0));
    }

    @Test
    public void statusRowHasNoFileBehindIt() {
        ActivityController<LogcatActivity> c = Robolectric.buildActivity(LogcatActivity.class).setup();
        ListView list = c.get().findViewById(R.id.lv_logcat);
        // With no report written, row 0 is the status row.
        assertEquals("崩溃文件存储数量: 0", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        WebView web = c.get().findViewById(R.id.wv_display_logcat);
        // Clicking the status row finds no file at index 0, so the WebView gets an out-of-bound
        // message through loadData and the display layout stays hidden.
        assertEquals("out of bound, mLogFiles size: 0, position: 0", shadowOf(web).getLastLoadData().data);
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.layout_display_logcat).getVisibility());
    }

    @Test
    public void channelButtonShowsManifestUmengMetaData() {
        LogcatActivity activity = Robolectric.setupActivity(LogcatActivity.class);
        activity.findViewById(R.id.btn_umeng_meta).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("渠道信息", shadowOf(dialog).getTitle().toString());
        // The message is the channel key, a colon and the value from the manifest meta-data,
        // ending in a newline.
        assertEquals("UMENG_CHANNEL: official\n", shadowOf(dialog).getMessage().toString());
    }
}
