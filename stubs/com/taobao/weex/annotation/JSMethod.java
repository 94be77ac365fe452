// 替身：标记 JS 页面可调用的模块方法。
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /**
     * The weex annotation also has an alias element, which this stub leaves out, so uiThread is
     * the only element.
     */
    boolean uiThread() default true;
}
