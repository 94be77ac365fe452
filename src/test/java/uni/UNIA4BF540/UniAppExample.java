/*
 * Reads dcloud_uniplugins.json from the app assets and, for each plugin, runs its hooksClass
 * onCreate with the Application. It then builds every listed module class and gives them all one
 * shared WXSDKInstance. Next it drives the ScreenShot and JPush modules by the names in that file,
 * printing each call and each payload sent back. It asserts nothing, so a run passes as long as no
 * call throws.
 */
package uni.UNIA4BF540;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.dcloud.weex.AppHookProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// 示例（不是测试）：在 Robolectric 上做 uni-app 运行时的那部分，启动插件并像 JS 页面一样调用几个方法
@RunWith(RobolectricTestRunner.class)
public class UniAppExample {
    /**
     * Stands in for a JS page: it prints each callback payload as JSON.
     */
    private final JSCallback page = data -> System.out.println("    页面收到: " + JSON.toJSONString(data));

    private static void call(WXModule module, String name, Object... args) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                System.out.println("  " + name + JSON.toJSONString(Arrays.copyOf(args, args.length - 1)));
                method.invoke(module, args);
            }
        }
        // Drains the main looper so posted callbacks print under this call rather than under the
        // next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        String json = new String(application.getAssets().open("dcloud_uniplugins.json").readAllBytes(), StandardCharsets.UTF_8);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(activity);
        Map<String, WXModule> modules = new HashMap<>();
        // Each nativePlugins entry may carry a hooksClass and holds a plugins list of name and
        // class pairs.
        for (Object entry : JSON.parseObject(json).getJSONArray("nativePlugins")) {
            JSONObject plugin = (JSONObject) entry;
            // A plugin's hook runs before its modules are built, so any setup the hook does comes
            // first.
            if (plugin.containsKey("hooksClass")) {
                ((AppHookProxy) Class.forName(plugin.getString("hooksClass")).getDeclaredConstructor().newInstance()).onCreate(application);
            }
            for (Object item : plugin.getJSONArray("plugins")) {
                JSONObject module = (JSONObject) item;
                // Each module class needs a public no-argument constructor.
                WXModule instanceModule = (WXModule) Class.forName(module.getString("class")).getDeclaredConstructor().newInstance();
                instanceModule.mWXSDKInstance = instance;
                // Modules are keyed by their name field; a later entry with the same name replaces
                // the earlier one.
                modules.put(module.getString("name"), instanceModule);
            }
        }

        // These keys must match the name fields in dcloud_uniplugins.json; get gives null for a
        // missing name.
        WXModule screenShot = modules.get("Bravinex-ScreenShot");
        System.out.println("Bravinex-ScreenShot:");
        call(screenShot, "screenShotStart", new JSONObject(), page);
        call(screenShot, "screenShotClose", new JSONObject(), page);
        call(screenShot, "screenShotOpen", new JSONObject(), page);
        call(screenShot, "handle2ScreenShotNotDialog", new JSONObject(), page);
        call(screenShot, "screenShotEnd", new JSONObject(), page);
        call(screenShot, "rtgc", new JSONObject(), page);

        WXModule jPush = modules.get("KJ-JPush");
        System.out.println("KJ-JPush:");
        // JPush methods take no options object; the numbers passed to setAlias, setTags and
        // getAllTags_seq are sequences echoed back in the replies.
        call(jPush, "getRegistrationID", page);
        call(jPush, "isNotificationEnabled", page);
        call(jPush, "setAlias", "demo_user", 1, page);
        call(jPush, "setTags", Arrays.asList("news", "vip"), 2, page);
        call(jPush, "getAllTags_seq", 3, page);
    }
}
