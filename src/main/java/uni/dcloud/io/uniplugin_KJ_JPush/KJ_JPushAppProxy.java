/*
 * Stores the Application in the CallBack singleton, then initialises JPush with it, when the
 * uni-app runtime creates the app.
 */
package uni.dcloud.io.uniplugin_KJ_JPush;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import io.dcloud.weex.AppHookProxy;

// 应用启动时由 uni-app 运行时调用（dcloud_uniplugins.json 的 hooksClass）
public class KJ_JPushAppProxy implements AppHookProxy {
    @Override
    public void onCreate(Application application) {
        CallBack.getInstance().application = application;
        JPushInterface.init(application);
    }
}
