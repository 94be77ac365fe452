// 替身：DCloud 微信支付回调页（支付服务不在此重建），与登录回调页一样打开后即关闭，从不报告支付成功。
package io.dcloud.feature.payment.weixin;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
}
