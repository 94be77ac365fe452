/*
 * Weex module that gives JavaScript screenshot functions: listening for screenshots the user
 * takes, setting or clearing FLAG_SECURE on the host window, saving the activity's own view tree
 * as a JPEG with an optional preview, and capturing the whole screen through MediaProjection and
 * Shotter. Each JS method first stores the Weex instance's context as activityGb, which the
 * private helpers then use. Results go back through invokeAndKeepAlive as objects whose "type" is
 * 0 for a message or 1 for an image path, with the payload in "data". Full-screen capture is
 * two-step: handle2ScreenShotNotDialogFuncV2 stores the callback and requests permission, then
 * onActivityResult starts a Shotter whose listener sends the path to that stored callback.
 */
package com.bravinex.screenshot.module;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SsWXModule extends WXSDKEngine.DestroyableModule {
    /**
     * Must be set by a JS method before setWindowSecure, popShotScreenDialog, saveToLocal,
     * requestScreenShot or toast run, since all of them use it.
     */
    private Activity activityGb;
    int width;
    int height;
    int dpi;
    MediaProjectionManager mediaProjectionManager;
    /**
     * Matched in onActivityResult to recognise the capture-permission result.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 10387;

    /**
     * Value of the "type" field: 0 marks a status message, 1 marks an image path in "data".
     */
    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_IMAGE_PATH = 1;

    int requestCode = 666888;
    private ScreenShotListenManager screenShotListenManager;
    /**
     * Guards start and stop so repeated calls do nothing extra.
     */
    private boolean isHasScreenShotListener = false;
    /**
     * Held across the permission round trip; rtgc also overwrites it, so a later onActivityResult
     * reports to whichever callback was stored last.
     */
    JSCallback jsCallbackGl;

    //1. 开启截屏监听事件
    @JSMethod(uiThread = true)
    public void screenShotStart(JSONObject param, JSCallback jsCallback) {

        // The Weex context must be an Activity here, as the cast has no instanceof check.
        Activity activity = (Activity) this.mWXSDKInstance.getContext();
        this.activityGb = activity;
        //屏幕截图监听初始化
        screenShotListenManager = ScreenShotListenManager.newInstance(activity, jsCallback);
        startScreenShotListen();

        // Kept alive so the same callback can later receive type 1 paths from onShot.
        jsCallback.invokeAndKeepAlive(new JSONObject() {
            {
                put("type", TYPE_MESSAGE);
                put("data", "开启监听截屏成功......");
            }
        });

    }

    //2. 关闭截屏监听事件
    @JSMethod(uiThread = true)
    public void screenShotEnd(JSONObject param, JSCallback jsCallback) {
        Activity activity = (Activity) this.mWXSDKInstance.getContext();
        this.activityGb = activity;
        // Does nothing if no listener was started.
        stopScreenShotListen();

        jsCallback.invokeAndKeepAlive(new JSONObject() {
            {
                put("type", TYPE_MESSAGE);
                put("data", "关闭监听截屏成功...");
            }
        });

    }

    //3. 允许截屏
    @JSMethod(uiThread = true)
    public void screenShotOpen(JSONObject param, JSCallback jsCallback) {
        Activity activity = (Activity) this.mWXSDKInstance.getContext();
        this.activityGb = activity;
        // Clearing FLAG_SECURE lets the window be captured again; setting it in screenShotClose
        // blocks capture of this window.
        setWindowSecure(false);
        jsCallback.invokeAndKeepAlive(new JSONObject() {
            {
                put("type", TYPE_MESSAGE);
                put("data", "开启截屏成功...");
            }
        });
    }

    //4. 禁止截屏
    @JSMethod(uiThread = true)
    public void screenShotClose(JSONObject param, JSCallback jsCallback) {
        Activity activity = (Activity) this.mWXSDKInstance.getContext();
        this.activityGb = activity;
        setWindowSecure(true);
        jsCallback.invokeAndKeepAlive(new JSONObject() {
            {
                put("type", TYPE_MESSAGE);
                put("data", "禁止截屏成功...");
            }
        });
    }

    // 弹出当前截屏张弹窗
    @JSMethod(uiThread = true)
    public void handle2ScreenShotPopDialog(JSONObject param, JSCallback jsCallback) {
        Activity activity = (Activity) this.mWXSDKInstance.getContext();
        this.activityGb = activity;
        // Captures and saves synchronously; backUri is empty if saving failed.
        final String backUri = popShotScreenDialog(true);
        jsCallback.invokeAndKeepAlive(new JSONObject() {
            {
                put("type", TYPE_IMAGE_PATH);
                put("data", backUri);
            }
        });
    }

    // 当前截屏不弹出弹窗
    @JSMethod(uiThread = true)
    public void handle2ScreenShotNotDialog(JSONObject param, JSCallback jsCallback) {
        Activity activity = (Activity) this.mWXSDKInstance.getContext();
        this.activityGb = activity;
        final String backUri = popShotScreenDialog(false);
        jsCallback.invokeAndKeepAlive(new JSONObject() {
            {
                put("type", TYPE_IMAGE_PATH);
                put("data", backUri);
            }
        });
    }

    // 通过MediaProjection截屏，不弹出弹窗
    @JSMethod(uiThread = true)
    public void handle2ScreenShotNotDialogFuncV2(JSONObject param, JSCallback jsCallback) {

        // With a non-Activity context nothing happens and the callback is never invoked.
        if (this.mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) this.mWXSDKInstance.getContext();
            this.activityGb = activity;
            jsCallbackGl = jsCallback;
            // Only launches the permission screen; the message below is sent at once, and the
            // image path arrives later through onActivityResult.
            requestScreenShot();

            jsCallbackGl.invokeAndKeepAlive(new JSONObject() {
                {
                    put("type", TYPE_MESSAGE);
                    put("data", "开始截屏，使用android5.0及以上API方式");
                }
            });

        }
    }

    @JSMethod(uiThread = true)
    public void rtgc(JSONObject param, JSCallback jsCallback) {
        Activity activity = (Activity) this.mWXSDKInstance.getContext();
        this.activityGb = activity;
        jsCallbackGl = jsCallback;
        // gc only requests a collection; the message is sent regardless.
        Runtime.getRuntime().gc();//释放内存

        jsCallbackGl.invokeAndKeepAlive(new JSONObject() {
            {
                put("type", TYPE_MESSAGE);
                put("data", "调用rtgc[Runtime.getRuntime().gc()]成功......");
            }
        });
    }

    //在模块销毁时回调这个方法
    @Override
    public void destroy() {
        Log.i("SsWXModule", "关闭ScreenShot...");
        // Stops the screenshot listener when Weex destroys the module.
        stopScreenShotListen();
    }

    // 开始监听截屏
    private void startScreenShotListen() {
        if (!isHasScreenShotListener) {
            if (screenShotListenManager != null) {
                screenShotListenManager.setListener(
                        new ScreenShotListenManager.OnScreenShotListener() {
                            public void onShot(String imagePath, JSCallback jsCallback) {
                                // Toasts the path, then forwards it as type 1 to the callback
                                // handed to onShot.
                                Toast.makeText(activityGb, imagePath, Toast.LENGTH_LONG).show();

                                //回调
                                jsCallback.invokeAndKeepAlive(new JSONObject() {
                                    {
                                        put("type", TYPE_IMAGE_PATH);
                                        put("data", imagePath);
                                    }
                                });
                            }
                        }
                );
                screenShotListenManager.startListen();
                // Set only when a manager exists, so calling start without a manager leaves the
                // module able to start later.
                isHasScreenShotListener = true;
            }
        }
    }

    //停止监听截屏
    private void stopScreenShotListen() {
        if (isHasScreenShotListener) {
            if (screenShotListenManager != null) {
                screenShotListenManager.stopListen();
                isHasScreenShotListener = false;
            }
        }
    }

    //设置禁止截屏
    private void setWindowSecure(boolean isSecure) {

        if (isSecure) {
            // Checks the flag bit first so an already matching window is only logged, not changed.
            if ((activityGb.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                Log.d("SsWXModule", "flag already set secure");
                return;
            }
            activityGb.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            if ((activityGb.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                Log.d("SsWXModule", "flag already set unsecure");
                return;
            }
            activityGb.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    //弹出弹窗
    private String popShotScreenDialog(boolean isOpenPop) {

        Bitmap bitmap = Bitmap.createBitmap(activityGb.getWindow().getDecorView().getRootView().getWidth(),
                activityGb.getWindow().getDecorView().getRootView().getHeight(),
                Bitmap.Config.ARGB_8888);

        View view = activityGb.getWindow().getDecorView().getRootView();

        view.setDrawingCacheEnabled(true);
        // The drawing cache holds only this activity's window as drawn by its views.
        view.buildDrawingCache();
        // 拷贝到另一个bitmap中，再清楚cache。如果直接使用getDrawingCache的话如果清楚了cache bitmap也会被回收
        Bitmap copyBitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);

        //当前位置保存图片
        String backUri = saveToLocal(copyBitmap);

        // Safe to drop the cache now because copyBitmap is an independent copy.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);

        if (isOpenPop) {
            // The preview shows the copied bitmap in a transparent dialog whose height is 80% of
            // the display, e.g. 1600 px on a 2000 px display.
            final View cutscreenview = View.inflate(activityGb, R.layout.show_cut_screen_layout, null);
            final AlertDialog cutScreenDialog = new AlertDialog.Builder(activityGb).create();
            ImageView cutlayoutimageView = cutscreenview.findViewById(R.id.show_cut_screen_img);
            cutlayoutimageView.setImageBitmap(copyBitmap);
            cutScreenDialog.setView(cutscreenview);
            Window window = cutScreenDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.height = (int) (defaultDisplay.getHeight() * 0.8d);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
            cutScreenDialog.show();

            //一秒后自动关闭弹出窗口
            final Timer timer = new Timer();
            // After 1000 ms the timer thread dismisses the dialog and cancels itself.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    cutScreenDialog.dismiss();
                    timer.cancel();
                }
            }, 1000);
        }

        return backUri;
    }

    //将截取的图片保保存下来
    public String saveToLocal(Bitmap bitmap) {

        // Returns the absolute path on success and an empty string on any file error.
        String backPath = "";
        FileOutputStream out = null;
        try {
            final String dir = Environment.getExternalStorageDirectory().getAbsolutePath();

            File file = new File(dir, "screenshot");
            if (!file.exists()) {
                file.mkdirs();
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            final long currentTimeMillis = System.currentTimeMillis();
            final String nowTime = dateFormat.format(new Date(currentTimeMillis));
            // One-second resolution, so saves in the same second write the same file.
            final String fileName = nowTime + ".jpg";//图片名

            File fileImage = new File(file, fileName);
            out = new FileOutputStream(fileImage);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            // Asks the media scanner to index the new file for the gallery.
            activityGb.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileImage)));
            Toast.makeText(activityGb, "图片已保存至相册", Toast.LENGTH_SHORT).show();
            backPath = fileImage.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";

        } finally {
            // The stream is closed on success and on failure.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return backPath;

    }


    public void toast(String view) {
        Toast.makeText(this.activityGb, view, Toast.LENGTH_LONG).show();
    }


    public void requestScreenShot() {
        // Below LOLLIPOP only a toast is shown and no permission request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activityGb.startActivityForResult(createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        } else {
            this.toast("版本过低,无法截屏");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Intent createScreenCaptureIntent() {
        MediaProjectionManager systemService = (MediaProjectionManager) activityGb.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return systemService.createScreenCaptureIntent();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored after the superclass handles them.
        if (requestCode == REQUEST_MEDIA_PROJECTION) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                // Capture is attempted only on RESULT_OK with data; the listener sends the saved
                // path, or an empty string, as type 1.
                Shotter shotter = new Shotter(activityGb, resultCode, data);
                shotter.startScreenShot(
                        new Shotter.OnShotListener() {
                            @Override
                            public void onFinish(String uri) {
                                jsCallbackGl.invokeAndKeepAlive(new JSONObject() {
                                    {
                                        put("type", TYPE_IMAGE_PATH);
                                        put("data", uri);
                                    }
                                });

                            }
                        });
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel or any other result only a toast is shown; the JS callback receives
                // nothing.
                this.toast("shot cancel , please give permission.");
            } else {
                this.toast("unknow exceptions!");
            }

        }
    }

    /**
     * Builds a timestamped .png path in the app's external screenshot directory without creating
     * the file.
     */
    public String uriPathV2() {
        final long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        final String nowTime = dateFormat.format(new Date(currentTimeMillis));
        final String fileName = nowTime + ".png";//图片名
        return activityGb.getExternalFilesDir("screenshot").getAbsoluteFile() + "/" + fileName;
    }
}
