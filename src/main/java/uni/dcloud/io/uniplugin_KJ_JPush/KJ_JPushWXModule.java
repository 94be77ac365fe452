/*
 * Lets Weex/uni-app JavaScript drive the JPush push service. Each JS method forwards to
 * JPushInterface, using the application context held by the CallBack singleton. Results that
 * arrive later, such as alias and tag outcomes, incoming notifications and notification clicks,
 * come back through listeners registered on CallBack. Those listeners call the JS callback with
 * invokeAndKeepAlive, so the same callback can fire many times. A clicked message cached in the
 * "JPush_userInfo" preferences is delivered once, when JS registers for clicks, before live clicks
 * are forwarded.
 */
package uni.dcloud.io.uniplugin_KJ_JPush;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KJ_JPushWXModule extends WXSDKEngine.DestroyableModule {
    @JSMethod(uiThread = true)
    public void isNotificationEnabled(JSCallback callback) {
        // The boolean from JPush is returned straight to JS. invokeAndKeepAlive keeps the callback
        // alive instead of releasing it after one call.
        callback.invokeAndKeepAlive(JPushInterface.isNotificationEnabled(CallBack.getInstance().application));
    }

    @JSMethod(uiThread = true)
    public void openSettingsForNotification() {
        JPushInterface.goToAppNotificationSettings(CallBack.getInstance().application);
    }


    @JSMethod(uiThread = true)
    public void clearAllNotifications() {
        JPushInterface.clearAllNotifications(CallBack.getInstance().application);
    }

    @JSMethod(uiThread = true)
    public void android_stopPush() {
        JPushInterface.stopPush(CallBack.getInstance().application);
    }

    @JSMethod(uiThread = true)
    public void android_resumePush() {
        JPushInterface.resumePush(CallBack.getInstance().application);
    }

    @JSMethod(uiThread = true)
    public void setApplicationIconBadgeNumber(int badgeNumber) {
        // The badge number goes to JPush unchanged, with no range check here.
        JPushInterface.setBadgeNumber(CallBack.getInstance().application, badgeNumber);
    }

    // 注册自定义通知回调
    @JSMethod(uiThread = true)
    public void addCustomizeNotifyMessage(JSCallback cb) {

        // Every custom notification that CallBack reports is passed unchanged to the same JS
        // callback. Keeping the callback alive is what allows repeated delivery.
        CallBack.getInstance().setCustomizeNotifyMessage(new CallBack.onCustomizeNotifyMessage() {
            @Override
            public void onCustomizeNotifyMessage(Object object) {
                cb.invokeAndKeepAlive(object);


            }
        });
    }

    @JSMethod(uiThread = true)
    public void addNotifyMessage(JSCallback cb) {
        // Ordinary notification payloads follow the same path as custom ones, through a separate
        // listener slot on CallBack.
        CallBack.getInstance().setNotifyMessage(new CallBack.onNotifyMessage() {
            @Override
            public void onNotifyMessage(Object object) {
                cb.invokeAndKeepAlive(object);
            }
        });
    }


    // 把 Bitmap 转成 Base64
    private String bitmapToBase64(Bitmap bitmap) {

        // Stays null when the bitmap is null or compression throws, so callers get null rather
        // than an empty string.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 still drops any alpha channel. Base64.DEFAULT wraps the
                // output with line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed again here. Closing a ByteArrayOutputStream more than once has
            // no effect.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 保存 Bitmap
     */
    private boolean saveBitmap(Bitmap b, String path, String file) {
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            File destDir = new File(path);
            // The result of mkdirs is not checked. If the directory cannot be made, opening the
            // file below throws FileNotFoundException and the method returns false.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            File f = new File(path, file);

            fos = new FileOutputStream(f);

            // The return value reflects whether PNG compression succeeded. PNG is lossless, so the
            // quality argument of 100 is ignored.
            saved = b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays false if any step before compression threw.
        return saved;
    }


    // 注册推送消息点击回调
    @JSMethod(uiThread = true)
    public void addNotifyMessageOpened(JSCallback cb) {
        // 先读取本地缓存的点击消息
        try {
            // The cached message sits under key "json" in the private "JPush_userInfo" file. A
            // missing key reads as an empty string.
            SharedPreferences sp = CallBack.getInstance().application.getSharedPreferences("JPush_userInfo", Context.MODE_PRIVATE);
            String json = sp.getString("json", "");
            JSONObject message = JSONObject.parseObject(json);

            // Only a non-empty string counts as a cached click. Any read or parse failure is
            // swallowed by the empty catch, so the live listener below is still registered.
            if (json.length() > 0) {
                cb.invokeAndKeepAlive(message);
                // 清除本地存储
                SharedPreferences.Editor editor = sp.edit();
                // clear removes every key in "JPush_userInfo", not only "json". commit writes
                // synchronously, so the same message is not replayed the next time JS registers.
                editor.clear();
                editor.commit();
            }
        } catch (Throwable t) {
        }


        // Clicks after this point reach JS through this listener rather than through the
        // preferences cache.
        CallBack.getInstance().setNotifyMessageOpened(new CallBack.onNotifyMessageOpened() {
            @Override
            public void onNotifyMessageOpened(Object message) {
                cb.invokeAndKeepAlive(message);


            }
        });
    }


    // 获取设备唯一标识
    @JSMethod(uiThread = true)
    public void getRegistrationID(JSCallback callback) {


        // The ID is read synchronously and sent back to JS in the same call.
        String registrationID = JPushInterface.getRegistrationID(CallBack.getInstance().application);
        callback.invokeAndKeepAlive(registrationID);

    }

    // 添加设备别名
    @JSMethod(uiThread = true)
    public void setAlias(String alias, int sequence, JSCallback cb) {

        // Alias results reach JS only through the listener set on CallBack. The sequence is passed
        // to JPush as this request's number.
        CallBack.getInstance().setAliasOperatorResult(new CallBack.onAliasOperatorResult() {
            @Override
            public void onAliasOperatorResult(Object message) {
                cb.invokeAndKeepAlive(message);


            }
        });
        JPushInterface.setAlias(CallBack.getInstance().application, sequence, alias);


    }

    //  删除别名
    @JSMethod(uiThread = true)
    public void deleteAlias_seq(int sequence, JSCallback cb) {

        // The delete and get alias calls below use the same setAliasOperatorResult slot on
        // CallBack as setAlias.
        JPushInterface.deleteAlias(CallBack.getInstance().application, sequence);

        CallBack.getInstance().setAliasOperatorResult(new CallBack.onAliasOperatorResult() {
            @Override
            public void onAliasOperatorResult(Object message) {

                cb.invokeAndKeepAlive(message);

            }
        });

    }

    // 获取别名
    @JSMethod(uiThread = true)
    public void getAlias_seq(int sequence, JSCallback cb) {


        JPushInterface.getAlias(CallBack.getInstance().application, sequence);
        CallBack.getInstance().setAliasOperatorResult(new CallBack.onAliasOperatorResult() {
            @Override
            public void onAliasOperatorResult(Object message) {

                cb.invokeAndKeepAlive(message);
            }
        });

    }

    // 设置用户标签（覆盖式添加)
    @JSMethod(uiThread = true)
    public void setTags(List tags, int sequence, JSCallback cb) {

        // 转set
        Set<String> set = new HashSet<>();
        // Copying the raw List into a HashSet drops duplicates and order, so ["a","a","b"] is sent
        // as {a, b}.
        set.addAll(tags);
        // Tag results return through setTagOperatorResult, the slot shared by every tag method in
        // this class.
        CallBack.getInstance().setTagOperatorResult(new CallBack.onTagOperatorResult() {
            @Override
            public void onTagOperatorResult(Object message) {
                cb.invokeAndKeepAlive(message);
            }
        });
        JPushInterface.setTags(CallBack.getInstance().application, sequence, set);

    }

    // 删除用户标签
    @JSMethod(uiThread = true)
    public void deleteTags(List tags, int sequence, JSCallback cb) {

        // 转set
        Set<String> set = new HashSet<>();
        set.addAll(tags);

        // The same List-to-Set conversion runs before the delete, so duplicate names are sent
        // once.
        JPushInterface.deleteTags(CallBack.getInstance().application, sequence, set);
        CallBack.getInstance().setTagOperatorResult(new CallBack.onTagOperatorResult() {
            @Override
            public void onTagOperatorResult(Object message) {
                cb.invokeAndKeepAlive(message);
            }
        });


    }

    // 获取所有用户标签
    @JSMethod(uiThread = true)
    public void getAllTags_seq(int sequence, JSCallback cb) {

        // Only the sequence is sent. The tags themselves come back later as the message passed to
        // the listener.
        JPushInterface.getAllTags(CallBack.getInstance().application, sequence);
        CallBack.getInstance().setTagOperatorResult(new CallBack.onTagOperatorResult() {
            @Override
            public void onTagOperatorResult(Object message) {
                cb.invokeAndKeepAlive(message);
            }
        });


    }

    //  添加用户标签
    @JSMethod(uiThread = true)
    public void addTags(List tags, int sequence, JSCallback cb) {
        // 转set
        Set<String> set = new HashSet<>();
        set.addAll(tags);

        // Uses the same conversion and result path as setTags and deleteTags.
        JPushInterface.addTags(CallBack.getInstance().application, sequence, set);
        CallBack.getInstance().setTagOperatorResult(new CallBack.onTagOperatorResult() {
            @Override
            public void onTagOperatorResult(Object message) {
                cb.invokeAndKeepAlive(message);
            }
        });

    }

    // 清空用户标签
    @JSMethod(uiThread = true)
    public void cleanTags_seq(int sequence, JSCallback cb) {

        // Takes no tag list; only the sequence identifies the request.
        JPushInterface.cleanTags(CallBack.getInstance().application, sequence);
        CallBack.getInstance().setTagOperatorResult(new CallBack.onTagOperatorResult() {
            @Override
            public void onTagOperatorResult(Object message) {
                cb.invokeAndKeepAlive(message);
            }
        });


    }

    @Override
    public void destroy() {

    }
}
