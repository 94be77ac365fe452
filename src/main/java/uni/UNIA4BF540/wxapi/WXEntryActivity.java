package uni.UNIA4BF540.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * 微信登录、分享 回调
 */
public class WXEntryActivity extends AbsWXCallbackActivity {

}
