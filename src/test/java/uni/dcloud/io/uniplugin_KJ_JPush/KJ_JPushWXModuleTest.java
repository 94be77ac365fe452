/*
 * Tests the JPush plugin module and PushMessageReceiver together. Setup runs the app hooks listed
 * in dcloud_uniplugins.json, then clears every CallBack listener, because that singleton is
 * static. Tests register a JS callback through the module and then call receiver methods directly
 * or run alias and tag operations. Before reading the newest payload they drain the main looper.
 * Push state such as the stopped flag and the badge is read back from the cn.jpush.android
 * preferences.
 */
package uni.dcloud.io.uniplugin_KJ_JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.weex.AppHookProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KJ_JPushWXModuleTest {
    private Application application;
    private final KJ_JPushWXModule module = new KJ_JPushWXModule();
    private final PushMessageReceiver receiver = new PushMessageReceiver();
    private final List<Object> received = new ArrayList<>();
    /**
     * Keeps raw payloads, which the tests see as Integer, String or JSONObject depending on the
     * method.
     */
    private final JSCallback callback = received::add;

    // 像 uni-app 运行时那样，按 dcloud_uniplugins.json 调用 hooksClass
    @Before
    public void startApp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        String plugins = new String(application.getAssets().open("dcloud_uniplugins.json").readAllBytes(), StandardCharsets.UTF_8);
        for (Object plugin : JSON.parseObject(plugins).getJSONArray("nativePlugins")) {
            String hooksClass = ((JSONObject) plugin).getString("hooksClass");
            if (hooksClass != null) {
                ((AppHookProxy) Class.forName(hooksClass).getDeclaredConstructor().newInstance()).onCreate(application);
            }
        }
        // Starts each test with no listener registered, so one set in an earlier test cannot
        // receive events here.
        CallBack.getInstance().setNotifyMessage(null);
        CallBack.getInstance().setCustomizeNotifyMessage(null);
        CallBack.getInstance().setNotifyMessageOpened(null);
        CallBack.getInstance().setAliasOperatorResult(null);
        CallBack.getInstance().setTagOperatorResult(null);
    }

    /**
     * Alias and tag results reach received only after the main looper has run, so it is drained
     * before reading.
     */
    private JSONObject last() {
        shadowOf(Looper.getMainLooper()).idle();
        return (JSONObject) received.get(received.size() - 1);
    }

    private SharedPreferences jpush() {
        return application.getSharedPreferences("cn.jpush.android", Context.MODE_PRIVATE);
    }

    private static NotificationMessage notification(String msgId) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = msgId;
        message.notificationTitle = "标题";
        message.notificationContent = "内容";
        message.notificationExtras = "{\"page\":\"home\"}";
        return message;
    }

    @Test
    public void isNotificationEnabled() {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // isNotificationEnabled answers with the integers 0 and 1, not booleans.
        shadowOf(manager).setNotificationsEnabled(false);
        module.isNotificationEnabled(callback);
        shadowOf(manager).setNotificationsEnabled(true);
        module.isNotificationEnabled(callback);
        assertEquals(Arrays.asList(0, 1), received);
    }

    @Test
    public void openSettingsForNotification() {
        module.openSettingsForNotification();
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("uni.UNIA4BF540", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void clearAllNotifications() {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, new Notification.Builder(application, "push").build());
        module.clearAllNotifications();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void stopAndResumePush() {
        module.android_stopPush();
        // The defaults are the opposite of the expected values, so a key that was never written
        // fails the check.
        assertTrue(jpush().getBoolean("stopped", false));
        module.android_resumePush();
        assertFalse(jpush().getBoolean("stopped", true));
    }

    @Test
    public void setApplicationIconBadgeNumber() {
        module.setApplicationIconBadgeNumber(5);
        assertEquals(5, jpush().getInt("badge", 0));
    }

    @Test
    public void addNotifyMessage() {
        module.addNotifyMessage(callback);
        // Each NotificationMessage field maps to msgId, title, content and extras.
        receiver.onNotifyMessageArrived(application, notification("m1"));
        JSONObject message = last();
        assertEquals("m1", message.getString("msgId"));
        assertEquals("标题", message.getString("title"));
        assertEquals("内容", message.getString("content"));
        assertEquals("{\"page\":\"home\"}", message.getString("extras"));
    }

    @Test
    public void addCustomizeNotifyMessage() {
        module.addCustomizeNotifyMessage(callback);
        // title and extra stay null; only msgId and content are checked.
        CustomMessage custom = new CustomMessage();
        custom.messageId = "c1";
        custom.message = "透传";
        receiver.onMessage(application, custom);
        assertEquals("c1", last().getString("msgId"));
        assertEquals("透传", last().getString("content"));
    }

    @Test
    public void openedMessageKeptUntilAPageListensThenHandedOnOnce() {
        // No listener yet, so the tap is stored. Registering delivers it and then empties the
        // stored json.
        receiver.onNotifyMessageOpened(application, notification("early"));
        module.addNotifyMessageOpened(callback);
        assertEquals("early", last().getString("msgId"));
        assertEquals("", application.getSharedPreferences("JPush_userInfo", Context.MODE_PRIVATE).getString("json", ""));

        // Registering again delivers nothing more, and a later tap goes straight to the listener.
        module.addNotifyMessageOpened(callback);
        assertEquals(1, received.size());
        receiver.onNotifyMessageOpened(application, notification("later"));
        assertEquals("later", last().getString("msgId"));
    }

    @Test
    public void getRegistrationIDIsMadeOnceAndKept() throws Exception {
        module.getRegistrationID(callback);
        // Running the hooks again must not make a new ID: both calls return the same non-empty
        // string.
        startApp();
        module.getRegistrationID(callback);
        assertFalse(((String) received.get(0)).isEmpty());
        assertEquals(received.get(0), received.get(1));
    }

    @Test
    public void aliasIsSetReadAndDeleted() {
        module.setAlias("user_1", 1, callback);
        // Comparing the whole object shows the reply has exactly code, sequence and alias.
        assertEquals(JSON.parseObject("{\"code\":0,\"sequence\":1,\"alias\":\"user_1\"}"), last());
        module.getAlias_seq(2, callback);
        assertEquals("user_1", last().getString("alias"));
        module.deleteAlias_seq(3, callback);
        // After a delete, the reply carries the new sequence and a null alias.
        assertEquals(3, last().getIntValue("sequence"));
        assertNull(last().getString("alias"));
    }

    @Test
    public void tagsAreSetAddedDeletedAndCleaned() {
        // Worked case: set {a,b}, add c, delete a, leaving {b,c}. Each reply holds the full
        // current set, as a Set.
        module.setTags(Arrays.asList("a", "b"), 1, callback);
        module.addTags(Arrays.asList("c"), 2, callback);
        module.deleteTags(Arrays.asList("a"), 3, callback);
        assertEquals(new HashSet<>(Arrays.asList("b", "c")), last().get("tags"));
        module.getAllTags_seq(4, callback);
        assertEquals(4, last().getIntValue("sequence"));
        assertEquals(new HashSet<>(Arrays.asList("b", "c")), last().get("tags"));
        module.cleanTags_seq(5, callback);
        // A clean leaves an empty set rather than null.
        assertEquals(new HashSet<>(), last().get("tags"));
    }

    @Test
    public void invalidAliasAndTagAreRefusedAndChangeNothing() {
        module.setAlias("user_1", 1, callback);
        // A space makes the alias invalid: the reply has code 6003 and still reports the current
        // alias user_1.
        module.setAlias("user 2", 2, callback);
        assertEquals(6003, last().getIntValue("code"));
        assertEquals("user_1", last().getString("alias"));

        module.setTags(Arrays.asList("vip"), 3, callback);
        // One bad tag refuses the whole batch with 6005, so ok is not added either. An empty tag
        // is refused the same way, and the set stays {vip}.
        module.addTags(Arrays.asList("ok", "bad-tag"), 4, callback);
        assertEquals(6005, last().getIntValue("code"));
        module.addTags(Arrays.asList(""), 5, callback);
        assertEquals(6005, last().getIntValue("code"));
        assertEquals(new HashSet<>(Arrays.asList("vip")), last().get("tags"));
    }

    @Test
    public void eventsWithNoListenerCallNothing() {
        module.addNotifyMessage(callback);
        // A listener cleared after registering gets nothing; the empty list also shows that
        // setAlias does not call back on the spot.
        CallBack.getInstance().setNotifyMessage(null);
        receiver.onNotifyMessageArrived(application, notification("m"));
        receiver.onMessage(application, new CustomMessage());
        module.setAlias("user_1", 1, callback);
        CallBack.getInstance().setAliasOperatorResult(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
    }
}
