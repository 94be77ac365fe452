// 替身：uni-app 运行时在应用启动时调用插件 hooksClass 的 onCreate。
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
