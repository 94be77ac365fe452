/*
 * Robolectric tests for SsWXModule and its Shotter. A fake MediaStore provider lets the tests
 * insert images and fire the change notices the module watches. Each JS callback payload is
 * collected in order and checked by index: type 1 carries a file path in data, and type 0 answers
 * the call itself. Capture is driven with a proxied MediaProjection binder and synthetic frames.
 * The tests check that files land in the screenshot folder of external storage and that the
 * display named screen-mirror is gone afterwards.
 */
package com.bravinex.screenshot.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SsWXModuleTest {
    private Activity activity;
    private SsWXModule module;
    /**
     * JUnit builds a new test object for each test, so this list starts empty every time; an index
     * is the order in which callbacks fired.
     */
    private final List<JSONObject> received = new ArrayList<>();
    /**
     * Every module callback in these tests passes a JSONObject; any other payload would throw
     * ClassCastException here.
     */
    private final JSCallback callback = data -> received.add((JSONObject) data);
    /**
     * Source of date_added values: it is pre-incremented on each insert, so the first row gets 1,
     * the next 2, and every row is newer than the last.
     */
    private long added;

    // 代替设备的 MediaStore：图片记录存在内存数据库里，新增时通知监听者
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each test starts with no images.
            db = SQLiteDatabase.create(null);
            // Only the three columns addImage fills exist; a module query that names any other
            // column makes SQLite throw.
            db.execSQL("create table images (_data text, datetaken integer, date_added integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri is ignored, so rows inserted through the external and the internal
            // collection share one table and both show up in every query.
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("images", null, values);
            // This notice is what wakes the module's observers; without it no insert would ever be
            // reported.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume, so its window exists for the
        // FLAG_SECURE checks.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new SsWXModule();
        // The module reaches its Activity through this instance, which is assigned here directly.
        module.mWXSDKInstance = new WXSDKInstance(activity);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private void addImage(Uri collection, String path, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, ++added);
        activity.getContentResolver().insert(collection, values);
        // Runs the observer callbacks and toasts queued on the main looper, so assertions right
        // after addImage can see them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null data checks only the type.
     */
    private void assertReceived(int index, int type, String data) {
        assertEquals(type, received.get(index).getIntValue("type"));
        if (data != null) {
            assertEquals(data, received.get(index).getString("data"));
        }
    }

    @Test
    public void screenShotStartReportsEachScreenshot() {
        module.screenShotStart(null, callback);
        // The acknowledgement from screenShotStart is always received[0], with type 0.
        assertReceived(0, 0, null);

        // A path under Screenshots taken just now is reported with type 1 and also shown as a
        // toast.
        String external = "/sdcard/Pictures/Screenshots/Screenshot_20261211.png";
        addImage(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, external, System.currentTimeMillis());
        assertReceived(1, 1, external);
        assertEquals(external, ShadowToast.getTextOfLatestToast());

        // A file in the internal collection whose name contains 截屏 is reported as well.
        String internal = "/data/media/截屏_2.jpg";
        addImage(MediaStore.Images.Media.INTERNAL_CONTENT_URI, internal, System.currentTimeMillis());
        assertReceived(2, 1, internal);
    }

    @Test
    public void onlyNewScreenshotsAreReportedOnce() {
        module.screenShotStart(null, callback);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        long now = System.currentTimeMillis();
        // A camera photo and a Screenshots file taken 60 s earlier are both ignored, so only the
        // start acknowledgement is in received.
        addImage(images, "/sdcard/DCIM/Camera/IMG_1.jpg", now);
        addImage(images, "/sdcard/Pictures/Screenshots/old.png", now - 60_000);
        assertEquals(1, received.size());

        String shot = "/sdcard/Pictures/SCREEN_SHOT_3.png";
        addImage(images, shot, now);
        // A second change notice for the same URI makes the module look again; the size staying at
        // 2 shows that a row already reported is not reported twice.
        activity.getContentResolver().notifyChange(images, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertReceived(1, 1, shot);
    }

    @Test
    public void screenShotEndStopsReporting() {
        module.screenShotStart(null, callback);
        module.screenShotEnd(null, callback);
        // screenShotEnd adds its own type 0 acknowledgement at index 1; an insert made after it
        // leaves the size at 2.
        assertReceived(1, 0, null);
        addImage(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/Screenshots/after.png", System.currentTimeMillis());
        assertEquals(2, received.size());
    }

    @Test
    public void destroyStopsReporting() {
        module.screenShotStart(null, callback);
        // destroy sends nothing back and stops the observer, so the size stays at 1.
        module.destroy();
        addImage(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/Screenshots/after.png", System.currentTimeMillis());
        assertEquals(1, received.size());
    }

    @Test
    public void screenShotCloseAndOpenToggleFlagSecure() {
        module.screenShotClose(null, callback);
        // screenShotClose sets FLAG_SECURE on the activity window and screenShotOpen clears it;
        // each answers with type 0.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        module.screenShotOpen(null, callback);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertReceived(0, 0, null);
        assertReceived(1, 0, null);
    }

    private void assertSavedJpeg(String path) {
        File file = new File(path);
        // The parent folder must be exactly screenshot under external storage, and the file must
        // be a non-empty .jpg.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "screenshot"), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg") && file.length() > 0);
    }

    @Test
    public void handle2ScreenShotPopDialogSavesAndShowsThePageForASecond() throws InterruptedException {
        // Saves the page right away and reports the path with type 1.
        module.handle2ScreenShotPopDialog(null, callback);
        assertReceived(0, 1, null);
        assertSavedJpeg(received.get(0).getString("data"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the captured image in show_cut_screen_img.
        assertNotNull(((ImageView) dialog.findViewById(R.id.show_cut_screen_img)).getDrawable());
        // Waits 1.5 s, longer than the one second the dialog should stay, then drains the main
        // looper before checking that it closed.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void handle2ScreenShotNotDialogSavesWithoutDialog() {
        module.handle2ScreenShotNotDialog(null, callback);
        assertReceived(0, 1, null);
        assertSavedJpeg(received.get(0).getString("data"));
        // No dialog is ever created in this path.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // 系统授予截屏权限时返回的 Intent，带 MediaProjection 的 binder
    private Intent projectionResult() {
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    // Every boolean method answers true, int methods 0, methods returning IBinder
                    // the same binder, and all other methods null.
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : type == android.os.IBinder.class ? binder : null;
                });
        // attachInterface makes queryLocalInterface on the binder return the proxy, so a
        // Stub.asInterface lookup gets the proxy directly instead of a remote wrapper.
        binder.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // The projection binder travels under this extra, the key MediaProjectionManager reads
        // from the permission result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    @Test
    public void handle2ScreenShotNotDialogFuncV2AsksPermissionThenCaptures() {
        module.handle2ScreenShotNotDialogFuncV2(null, callback);
        // The first call only acknowledges with type 0 and starts the system permission screen
        // with REQUEST_MEDIA_PROJECTION.
        assertReceived(0, 0, null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SsWXModule.REQUEST_MEDIA_PROJECTION, request.requestCode);

        // A cancelled result only shows a toast asking for permission.
        module.onActivityResult(SsWXModule.REQUEST_MEDIA_PROJECTION, Activity.RESULT_CANCELED, null);
        assertEquals("shot cancel , please give permission.", ShadowToast.getTextOfLatestToast());

        module.onActivityResult(SsWXModule.REQUEST_MEDIA_PROJECTION, Activity.RESULT_OK, projectionResult());
        // With a granted result the module creates the mirror display that mirrored detects.
        assertTrue(mirrored(activity));
    }

    /**
     * True when any display is named screen-mirror, the virtual display used for capture.
     */
    private static boolean mirrored(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        boolean mirrored = false;
        for (Display display : displayManager.getDisplays()) {
            mirrored |= "screen-mirror".equals(display.getName());
        }
        return mirrored;
    }

    // 一帧 RGBA 图像，代替 ImageReader 取到的屏幕画面
    private static Image frame(int width, int height) {
        // All bytes are zero, so the frame is black. The row stride is width*4 with no padding; an
        // 8x6 frame takes 192 bytes, 32 per row.
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        Image.Plane plane = new Image.Plane() {
            public int getRowStride() { return width * 4; }
            public int getPixelStride() { return 4; }
            public ByteBuffer getBuffer() { return buffer; }
        };
        return new Image() {
            public int getFormat() { return android.graphics.PixelFormat.RGBA_8888; }
            public int getWidth() { return width; }
            public int getHeight() { return height; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return new Plane[]{plane}; }
            public void close() { }
        };
    }

    @Test
    public void shotterSavesTheCapturedFrame() {
        Shotter shotter = new Shotter(activity, Activity.RESULT_OK, projectionResult());
        List<String> paths = new ArrayList<>();
        shotter.startScreenShot(paths::add);
        // Calling doInBackground directly skips the AsyncTask executor, so the file is saved on
        // this thread before the next line runs.
        shotter.new SaveTask().doInBackground(frame(8, 6));
        assertSavedJpeg(paths.get(0));
        // Saving also releases the mirror display.
        assertFalse(mirrored(activity));
    }

    @Test
    public void shotterReportsAndReleasesWhenNoFrameIsReady() {
        Shotter shotter = new Shotter(activity, Activity.RESULT_OK, projectionResult());
        List<String> paths = new ArrayList<>();
        shotter.startScreenShot(paths::add);
        // A null frame means nothing was captured: the listener gets an empty path and the display
        // is still released.
        shotter.new SaveTask().doInBackground((Image) null);
        assertEquals("", paths.get(0));
        assertFalse(mirrored(activity));
    }

    @Test
    public void rtgcAnswers() {
        module.rtgc(null, callback);
        // rtgc only acknowledges, with type 0.
        assertReceived(0, 0, null);
    }
}
