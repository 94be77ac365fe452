// 替身：weex 模块基类。运行时为每个页面设置 mWXSDKInstance，并把 onActivityResult 转给模块。
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
