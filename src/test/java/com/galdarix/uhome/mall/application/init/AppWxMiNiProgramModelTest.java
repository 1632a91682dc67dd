/*
 * Checks that a share click in the VR SDK reaches the Flutter share plugin action with the
 * mini-program fields from the share's extra data. The test wraps the registered
 * shareMimiProgramForSharePlugin action with a recorder that keeps the last params and then hands
 * control to the original action. It reaches the SDK's callback through reflection and calls
 * onShareItemClick directly. It idles the main looper before reading what was sent.
 */
package com.galdarix.uhome.mall.application.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calroto.android.vrsdk.RsBaseShareModel;
import com.calroto.android.vrsdk.RsVrCallBack;
import com.calroto.android.vrsdk.RsVrSdk;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.dordero.eguang.AgreedApplication.class)
public class AppWxMiNiProgramModelTest {

    @Test
    public void aVrShareCallsTheFlutterShareActionWithTheMiniProgram() throws Exception {
        String name = "shareMimiProgramForSharePlugin";
        // Creates the action registered under that name before the wrapper replaces it, so the
        // wrapper can still delegate to it.
        UpPluginAction share = PluginActionManager.getInstance().createAction(name);
        // Uses a one-element array because the lambda can only write through an effectively final
        // reference. Each call overwrites the slot.
        JSONObject[] sent = new JSONObject[1];
        // Records what the app sends, then lets the share plugin answer (no WeChat here: an error).
        PluginActionManager.getInstance().appendAction(name, UpPluginAction.of((a, params, act, cb) -> {
            sent[0] = params;
            share.execute(a, params, act, cb);
        }));
        Robolectric.buildActivity(Activity.class).setup();
        // getCallBack is a static method the test cannot reach directly, so it is made accessible
        // and invoked with a null receiver.
        Method getCallBack = RsVrSdk.class.getDeclaredMethod("getCallBack");
        getCallBack.setAccessible(true);
        RsVrCallBack callBack = (RsVrCallBack) getCallBack.invoke(null);

        callBack.onShareItemClick(new RsBaseShareModel() {{
            extraData = "{\"programId\":\"gh_1\",\"targetPath\":\"pages/vr\",\"title\":\"Room\",\"desc\":\"3D\","
                    + "\"extraData\":{\"planCode\":\"P7\",\"shareManId\":\"u9\"}}";
        }});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("gh_1", sent[0].getString("programId"));
        assertEquals("pages/vr", sent[0].getString("targetPath"));
        assertEquals("Room", sent[0].getString("title"));
        assertEquals("P7", sent[0].getJSONObject("extraData").getString("planCode"));
        // The real share action fails without WeChat present, and its error path ends in this
        // toast.
        assertEquals("VR分享出错", ShadowToast.getTextOfLatestToast());

        // a share without extra data sends an empty one
        callBack.onShareItemClick(new RsBaseShareModel() {{
            extraData = "{\"programId\":\"gh_1\",\"title\":\"Room\"}";
        }});
        shadowOf(Looper.getMainLooper()).idle();
        // Missing extraData becomes an empty object, and absent fields such as targetPath and desc
        // are left out. The whole-string compare also fixes key order, which Android's JSONObject
        // keeps as inserted.
        assertEquals("{\"extraData\":{},\"title\":\"Room\",\"programId\":\"gh_1\"}", String.valueOf(sent[0]));
    }
}
