/*
 * Runs FileUploadTask end to end against the StubServer from StandIn.server(). The task requests
 * an upload token, compresses the image unless told not to, stores the object in a bucket and
 * reports through FileUploadCallback. Every callback is recorded as a string, prefixed with
 * "off-main " when it arrives away from the main looper, so tests can check both order and thread.
 * Before selects server 0 in InternalUtils; After restores server 2 and the original data folder,
 * so tests that swap the server's data cannot affect one another.
 */
package com.meltara.upload;

import static com.talrobex.StandIn.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.meltara.clientcommon.InternalUtils;
import com.talrobex.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/**
 * Native graphics mode makes Bitmap drawing, JPEG encoding and bounds decoding produce real pixels
 * and dimensions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUploadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private StubServer server;
    private File data;
    private String url;
    private String key;

    private final FileUploadCallback callback = new FileUploadCallback() {
        private void add(String event) {
            // Tagging each event by thread lets a test assert that every callback was delivered on
            // the main thread.
            events.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off-main ") + event);
        }

        @Override
        public void onUploadStart(int id) {
            add("start " + id);
        }

        @Override
        public void onUploadProgress(long uploadedSize, long totalSize, int id) {
            add("progress");
        }

        @Override
        public void onUploadSuccess(String filePic, String bucketName, String key, int id) {
            // The success callback stores the served URL and the object key in fields for later
            // assertions; upload() waits on the event list, not on these fields.
            url = filePic;
            FileUploadTaskTest.this.key = key;
            add("success " + bucketName + " " + id);
        }

        @Override
        public void onUploadFail(int id) {
            add("fail " + id);
        }
    };

    @Before
    public void start() throws Exception {
        server = StandIn.server();
        data = server.data();
        InternalUtils.setServer(0);
    }

    @After
    public void restore() {
        server.useData(data);
        InternalUtils.setServer(2);
    }

    private File photo() throws Exception {
        // A 2000x1500 image covered with 200 colored circles and saved as JPEG at quality 100, so
        // it is large and must be scaled by the default compression path.
        Bitmap bitmap = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 136, 229));
        Paint paint = new Paint();
        for (int i = 0; i < 200; i++) {
            paint.setColor(Color.rgb(i, 255 - i, (i * 7) % 255));
            canvas.drawCircle((i * 97) % 2000, (i * 53) % 1500, 40 + i % 60, paint);
        }
        File file = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private void upload(File file, CompressBuilder builder) {
        // Id 7 is passed back in every callback, which is why events read "start 7" or "success
        // ... 7".
        FileUploadTask task = new FileUploadTask(context, file.getPath(), callback, 7);
        if (builder != null) {
            task.setBuilder(builder);
        }
        // run() is called directly on the test thread; the wait then polls until either a success
        // or a fail event is recorded.
        task.run();
        waitUntil(() -> events.stream().anyMatch(e -> e.contains("success") || e.contains("fail")));
    }

    private static byte[] fetch(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void imageIsCompressedPutInTheSettingsBucketAndServedAtItsUrl() throws Exception {
        upload(photo(), null);
        assertEquals("start 7", events.get(0));
        assertEquals("progress", events.get(1));
        // The bucket named on success must be services-test-images, the one the selected server's
        // settings give.
        assertEquals("success services-test-images 7", events.get(events.size() - 1));
        assertTrue(events.stream().noneMatch(e -> e.startsWith("off-main")));

        byte[] stored = server.objects.get("services-test-images/" + key);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(stored, 0, stored.length, bounds);
        // Default compression keeps the 4:3 aspect, so 2000x1500 becomes 480x360, and the stored
        // bytes stay within 1 MB.
        assertEquals(480, bounds.outWidth);
        assertEquals(360, bounds.outHeight);
        assertTrue(stored.length <= 1024 * 1024);
        // The URL passed to onUploadSuccess serves exactly the stored bytes.
        assertArrayEquals(stored, fetch(url));
    }

    @Test
    public void notAPictureGoesUpUnchanged() throws Exception {
        File file = photo();
        // With setIsPic(false) the file skips compression: the key starts with the upload dir,
        // keeps the .jpg extension, and the stored bytes equal the original file.
        upload(file, CompressBuilder.builder(context).setIsPic(false).setUploadDir("raw/"));
        assertTrue(key.startsWith("raw/") && key.endsWith(".jpg"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.objects.get("services-test-images/" + key));
    }

    @Test
    public void refusedTokenFailsAndMissingFileIsSilent() throws Exception {
        // An empty data folder makes the token request fail, so the last event is a failure.
        server.useData(tmp.newFolder("no-oss"));
        upload(photo(), null);
        assertEquals("fail 7", events.get(events.size() - 1));

        server.useData(data);
        events.clear();
        File text = tmp.newFile("note.jpg");
        Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
        upload(text, null);
        // A .jpg file that holds text gets start and then fail, with no progress event in between.
        assertEquals("[start 7, fail 7]", events.toString());

        events.clear();
        // A missing file produces no callback at all, so the test waits a fixed 300 ms and checks
        // that the list is still empty; upload() would wait forever here because it needs a
        // success or fail event.
        new FileUploadTask(context, new File(tmp.getRoot(), "gone.jpg").getPath(), callback, 8).run();
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(events.isEmpty());
    }
}
