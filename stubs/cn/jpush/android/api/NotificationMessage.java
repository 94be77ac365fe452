// 替身：JPush SDK 的通知消息（由 JPush 服务器推送）。
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
