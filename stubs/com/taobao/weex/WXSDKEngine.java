// 替身：uni-app 运行时（weex 引擎）的 WXSDKEngine，只留插件用到的 DestroyableModule。
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {

    public static abstract class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
