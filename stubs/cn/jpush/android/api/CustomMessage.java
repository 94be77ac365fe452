// 替身：JPush SDK 的自定义消息（由 JPush 服务器推送）。
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String extra;
}
