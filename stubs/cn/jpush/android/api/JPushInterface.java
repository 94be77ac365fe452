// 替身：JPush SDK 的 JPushInterface（SDK 与其服务器在此无法获得），只留本项目调用的方法。
// 注册 ID、推送停止状态、角标、别名与标签都保存在本机；别名、标签操作的结果像 SDK 一样
// 以广播 cn.jpush.android.intent.RECEIVE_MESSAGE 发给本应用的 JPushMessageReceiver，在主线程处理。
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    // 别名、标签：字母、数字与 _@!#$&*+=.|
    private static final Pattern VALID = Pattern.compile("[\\p{L}\\p{Nd}_@!#$&*+=.|]+");

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cn.jpush.android", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (getRegistrationID(context).isEmpty()) {
            // Unlike the JPush SDK, which gets the registration ID from its servers after init,
            // this stub makes a random 32-character hex ID on the device at the first init and
            // keeps it for later calls.
            prefs(context).edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static int isNotificationEnabled(Context context) {
        return notificationManager(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void clearAllNotifications(Context context) {
        notificationManager(context).cancelAll();
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void stopPush(Context context) {
        // Only a flag is stored; the real SDK's stopPush halts its push service.
        prefs(context).edit().putBoolean("stopped", true).commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).commit();
    }

    // 代替桌面角标
    public static void setBadgeNumber(Context context, int num) {
        prefs(context).edit().putInt("badge", num).commit();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        if (alias == null || !VALID.matcher(alias).matches()) {
            reply(context, sequence, 6003, false);
            return;
        }
        prefs(context).edit().putString("alias", alias).commit();
        reply(context, sequence, 0, false);
    }

    public static void getAlias(Context context, int sequence) {
        reply(context, sequence, 0, false);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").commit();
        reply(context, sequence, 0, false);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        saveTags(context, sequence, tags, new HashSet<>(tags));
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.addAll(tags);
        saveTags(context, sequence, tags, all);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.removeAll(tags);
        saveTags(context, sequence, tags, all);
    }

    public static void getAllTags(Context context, int sequence) {
        reply(context, sequence, 0, true);
    }

    public static void cleanTags(Context context, int sequence) {
        saveTags(context, sequence, new HashSet<>(), new HashSet<>());
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(prefs(context).getStringSet("tags", new HashSet<>()));
    }

    // 给出的标签都合法才保存 all
    private static void saveTags(Context context, int sequence, Set<String> given, Set<String> all) {
        for (String tag : given) {
            if (tag == null || !VALID.matcher(tag).matches()) {
                reply(context, sequence, 6005, true);
                return;
            }
        }
        prefs(context).edit().putStringSet("tags", all).commit();
        reply(context, sequence, 0, true);
    }

    // 结果带上操作后的别名或标签
    private static void reply(Context context, int sequence, int code, boolean isTag) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("sequence", sequence).putExtra("code", code)
                .putExtra("alias", prefs(context).getString("alias", null));
        if (isTag) {
            intent.putStringArrayListExtra("tags", new ArrayList<>(tags(context)));
        }
        context.sendBroadcast(intent);
    }
}
