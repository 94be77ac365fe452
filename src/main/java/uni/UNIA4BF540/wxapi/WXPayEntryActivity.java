/*
 * Declares an empty subclass, so every behavior comes unchanged from AbsWXPayCallbackActivity.
 */
package uni.UNIA4BF540.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
