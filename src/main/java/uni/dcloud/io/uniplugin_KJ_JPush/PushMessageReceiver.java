/*
 * Turns JPush callbacks into fastjson objects and hands each one to the listener held for that
 * event in the CallBack singleton. Pushed messages are shaped by message, and alias and tag
 * results by result. When no listener is set, the event is dropped. The exception is a tapped
 * notification, which is saved to SharedPreferences for a page that registers later.
 */
package uni.dcloud.io.uniplugin_KJ_JPush;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSONObject;

// 把 JPush 的事件转给 JS 页面注册的回调
public class PushMessageReceiver extends JPushMessageReceiver {

    /**
     * Gives every pushed message the same shape. A null argument is still stored under its key, as
     * a null value.
     */
    private static JSONObject message(String msgId, String title, String content, String extras) {
        JSONObject json = new JSONObject();
        json.put("msgId", msgId);
        json.put("title", title);
        json.put("content", content);
        json.put("extras", extras);
        return json;
    }

    // 别名、标签操作结果
    private static JSONObject result(JPushMessage jPushMessage, String key, Object value) {
        // sequence echoes the number the page sent with its request, so replies can be matched to
        // requests. For example, setAlias with user_1 and sequence 1 yields
        // {"code":0,"sequence":1,"alias":"user_1"} in the tests.
        JSONObject json = new JSONObject();
        json.put("code", jPushMessage.getErrorCode());
        json.put("sequence", jPushMessage.getSequence());
        json.put(key, value);
        return json;
    }

    // 收到自定义消息
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // The field is read once into a local, so a setter that clears it between the null check
        // and the call cannot cause a NullPointerException.
        CallBack.onCustomizeNotifyMessage listener = CallBack.getInstance().customizeNotifyMessage;
        if (listener != null) {
            // CustomMessage names its fields differently: message becomes content and extra
            // becomes extras.
            listener.onCustomizeNotifyMessage(message(customMessage.messageId, customMessage.title, customMessage.message, customMessage.extra));
        }
    }

    // 收到通知
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        CallBack.onNotifyMessage listener = CallBack.getInstance().notifyMessage;
        if (listener != null) {
            listener.onNotifyMessage(message(message.msgId, message.notificationTitle, message.notificationContent, message.notificationExtras));
        }
    }

    // 点击通知；页面还没注册回调时先存起来，addNotifyMessageOpened 再读取
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // Built before the listener check because both branches need it.
        JSONObject json = message(message.msgId, message.notificationTitle, message.notificationContent, message.notificationExtras);
        CallBack.onNotifyMessageOpened listener = CallBack.getInstance().notifyMessageOpened;
        if (listener != null) {
            listener.onNotifyMessageOpened(json);
        } else {
            // Only one pending tap is kept: a second tap before any page listens overwrites the
            // first under the key json. commit writes synchronously, so the value is stored before
            // this method returns.
            context.getSharedPreferences("JPush_userInfo", Context.MODE_PRIVATE).edit().putString("json", json.toJSONString()).commit();
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        CallBack.onAliasOperatorResult listener = CallBack.getInstance().aliasOperatorResult;
        if (listener != null) {
            // After deleteAlias_seq the alias here is null, which the tests expect.
            listener.onAliasOperatorResult(result(jPushMessage, "alias", jPushMessage.getAlias()));
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        CallBack.onTagOperatorResult listener = CallBack.getInstance().tagOperatorResult;
        if (listener != null) {
            // tags is the whole current Set, not just the tags the request changed; after a clean
            // it is an empty set.
            listener.onTagOperatorResult(result(jPushMessage, "tags", jPushMessage.getTags()));
        }
    }
}
