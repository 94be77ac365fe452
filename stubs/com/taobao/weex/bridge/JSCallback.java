// 替身：JS 页面传入的回调，运行时把结果交回页面。
package com.taobao.weex.bridge;

public interface JSCallback {
    /**
     * The weex interface also declares invoke, which this stub leaves out, so invokeAndKeepAlive
     * is the only method.
     */
    void invokeAndKeepAlive(Object data);
}
