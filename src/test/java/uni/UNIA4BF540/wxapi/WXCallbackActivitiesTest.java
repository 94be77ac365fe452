/*
 * Checks the two WeChat callback activities of package uni.UNIA4BF540. Each must be exported in
 * the manifest and finish during setup when launched through an explicit component. The pay
 * activity must also leave RESULT_CANCELED as its result.
 */
package uni.UNIA4BF540.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// 微信按 manifest 中导出的组件启动回调页，回调页处理后关闭
@RunWith(RobolectricTestRunner.class)
public class WXCallbackActivitiesTest {

    /**
     * getActivityInfo throws NameNotFoundException when the activity is not declared, so this also
     * proves it is in the manifest.
     */
    private <T extends Activity> T startAsWeChat(Class<T> activityClass) throws PackageManager.NameNotFoundException {
        ComponentName component = new ComponentName("uni.UNIA4BF540", activityClass.getName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).exported);
        return Robolectric.buildActivity(activityClass, new Intent().setComponent(component)).setup().get();
    }

    @Test
    public void wxEntryActivityOpensAndCloses() throws Exception {
        assertTrue(startAsWeChat(WXEntryActivity.class).isFinishing());
    }

    @Test
    public void wxPayEntryActivityClosesWithoutReportingPayment() throws Exception {
        WXPayEntryActivity activity = startAsWeChat(WXPayEntryActivity.class);
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is the result an Activity has when setResult is never called, so this
        // shows no payment result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
