/*
 * Watches the internal and external MediaStore image collections and treats a new image as a
 * screenshot when its lower-cased path contains one of KEYWORDS and it was taken after listening
 * began. startListen registers one MediaContentObserver per collection, and both run onChange on
 * the main thread. Each change re-queries that collection's newest row and passes the path, along
 * with the JSCallback given at construction, to the OnScreenShotListener. stopListen unregisters
 * both observers.
 */
package com.bravinex.screenshot.module;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.taobao.weex.bridge.JSCallback;

import java.util.Locale;

// 监听系统相册（内部、外部存储）新增的图片，判断是否为截屏
public class ScreenShotListenManager {
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };
    // 截屏图片路径中的关键字
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screencap", "截屏"
    };

    private final Activity activity;
    private final JSCallback jsCallback;
    private OnScreenShotListener listener;
    private long startListenTime;
    // 已回调的截屏，避免重复回调
    private String lastShotPath;
    private MediaContentObserver internalObserver;
    private MediaContentObserver externalObserver;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ScreenShotListenManager(Activity activity, JSCallback jsCallback) {
        this.activity = activity;
        this.jsCallback = jsCallback;
    }

    public static ScreenShotListenManager newInstance(Activity activity, JSCallback jsCallback) {
        return new ScreenShotListenManager(activity, jsCallback);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    // 开始监听
    public void startListen() {
        // DATE_TAKEN is stored in milliseconds and compared against this value, so images taken
        // before this call are ignored even if they are added afterwards.
        startListenTime = System.currentTimeMillis();
        internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Passing true for notifyForDescendants makes changes to individual image URIs under each
        // collection fire the observer as well.
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    // 停止监听
    public void stopListen() {
        // The null checks let stopListen run before startListen, or twice, without error.
        if (internalObserver != null) {
            activity.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            activity.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
    }

    // 读取最新一张图片，是监听开始后的截屏才回调
    private void handleMediaContentChange(Uri contentUri) {
        // Sorting by DATE_ADDED descending puts the most recently inserted row first, and only
        // that row is read, so only the newest image is checked when one change covers several
        // inserts.
        try (Cursor cursor = activity.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // Column indexes follow MEDIA_PROJECTIONS: 0 is DATA (the file path) and 1 is
            // DATE_TAKEN.
            String path = cursor.getString(0);
            long dateTaken = cursor.getLong(1);
            // One insert can fire onChange more than once, so lastShotPath stops repeats: a second
            // change whose newest row is still the same path returns here.
            if (path == null || dateTaken < startListenTime || path.equals(lastShotPath) || !isScreenShot(path)) {
                return;
            }
            // The path is recorded before the listener check, so a match seen while no listener is
            // set is never reported later.
            lastShotPath = path;
            if (listener != null) {
                listener.onShot(path, jsCallback);
            }
        }
    }

    private static boolean isScreenShot(String path) {
        // For example, "/DCIM/Screenshots/S1.png" lower-cases to a string containing "screenshot";
        // Locale.ROOT keeps this lower-casing independent of the device language.
        String lowerPath = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lowerPath.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaContentObserver extends ContentObserver {
        private final Uri contentUri;

        MediaContentObserver(Uri contentUri) {
            // Handing uiHandler to the superclass makes onChange, and therefore the query, run on
            // the main looper.
            super(uiHandler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            handleMediaContentChange(contentUri);
        }
    }

    public interface OnScreenShotListener {
        void onShot(String imagePath, JSCallback jsCallback);
    }
}
