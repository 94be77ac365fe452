// 替身：JPush SDK 的 JPushMessageReceiver。应用继承它并在 manifest 中为 cn.jpush.android.intent.RECEIVE_MESSAGE 声明；
// JPushInterface 以广播送来别名、标签操作结果，服务器推送的通知与自定义消息交给其余回调。
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> tags = intent.getStringArrayListExtra("tags");
        JPushMessage message = new JPushMessage(intent.getIntExtra("sequence", 0), intent.getIntExtra("code", 0),
                intent.getStringExtra("alias"), tags == null ? null : new HashSet<>(tags));
        // A broadcast without tags counts as an alias result; the SDK's receiver also has
        // onRegister and onConnected, absent here.
        if (tags == null) {
            onAliasOperatorResult(context, message);
        } else {
            onTagOperatorResult(context, message);
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
