/*
 * One shared instance holds a listener for each of five JPush event kinds. Module code registers
 * listeners through the setters, and PushMessageReceiver reads the fields on each event, skipping
 * any field that is null. Each field holds one listener, so every setter call replaces the one
 * before it.
 */
package uni.dcloud.io.uniplugin_KJ_JPush;

import android.app.Application;

// 保存应用与 JS 页面注册的回调，由 PushMessageReceiver 调用
public class CallBack {
    /**
     * Built when the class loads, so every caller of getInstance gets this same object and the
     * same listeners.
     */
    private static final CallBack instance = new CallBack();

    public Application application;
    onCustomizeNotifyMessage customizeNotifyMessage;
    onNotifyMessage notifyMessage;
    onNotifyMessageOpened notifyMessageOpened;
    onAliasOperatorResult aliasOperatorResult;
    onTagOperatorResult tagOperatorResult;

    public static CallBack getInstance() {
        return instance;
    }

    /**
     * Passing null unregisters the listener; the tests do this before each case.
     */
    public void setCustomizeNotifyMessage(onCustomizeNotifyMessage customizeNotifyMessage) {
        this.customizeNotifyMessage = customizeNotifyMessage;
    }

    public void setNotifyMessage(onNotifyMessage notifyMessage) {
        this.notifyMessage = notifyMessage;
    }

    public void setNotifyMessageOpened(onNotifyMessageOpened notifyMessageOpened) {
        this.notifyMessageOpened = notifyMessageOpened;
    }

    public void setAliasOperatorResult(onAliasOperatorResult aliasOperatorResult) {
        this.aliasOperatorResult = aliasOperatorResult;
    }

    public void setTagOperatorResult(onTagOperatorResult tagOperatorResult) {
        this.tagOperatorResult = tagOperatorResult;
    }

    /**
     * Each listener takes Object; PushMessageReceiver passes the fastjson JSONObject built by its
     * message or result helper.
     */
    public interface onCustomizeNotifyMessage {
        void onCustomizeNotifyMessage(Object object);
    }

    public interface onNotifyMessage {
        void onNotifyMessage(Object object);
    }

    public interface onNotifyMessageOpened {
        void onNotifyMessageOpened(Object message);
    }

    public interface onAliasOperatorResult {
        void onAliasOperatorResult(Object message);
    }

    public interface onTagOperatorResult {
        void onTagOperatorResult(Object message);
    }
}
