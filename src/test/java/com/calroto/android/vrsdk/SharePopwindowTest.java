/*
 * Drives the share panel that the page opens through actionShare and checks what each of its items
 * does. SHARE holds two miniprogram entries and one copy entry, and the panel lists them in that
 * order. So positions 0, 1 and 2 are the WeChat entry, the host entry and the copy link. Every
 * click is expected to close the panel. The WeChat entry ends in a toast when WeChat is absent,
 * and the host entry is handed to the host's share plugin action.
 */
package com.calroto.android.vrsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrPageRule;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePopwindowTest {
    /**
     * The host share payload is nested in the second entry's extraData as a JSON-quoted string,
     * not as an object.
     */
    private static final String HOST_SHARE = "{\"programId\":\"gh_1\",\"targetPath\":\"pages/vr\",\"title\":\"VR room\",\"desc\":\"a room\","
            + "\"extraData\":{\"designerId\":\"d7\",\"shareManId\":\"s1\"}}";
    private static final String SHARE = "{\"miniprogram\":["
            + "{\"iconName\":\"WeChat\",\"userName\":\"gh_1\",\"path\":\"pages/vr?id=1\",\"title\":\"VR room\",\"des\":\"a room\",\"hdImageData\":\"file:///room.png\",\"miniprogramType\":0},"
            + "{\"iconName\":\"App share\",\"extraData\":" + JSONObject.quote(HOST_SHARE) + "}],"
            + "\"copy\":{\"iconName\":\"Copy link\",\"url\":\"http://127.0.0.1:8/room.html\"}}";

    @Rule
    public final VrPageRule page = new VrPageRule();

    /** The page's /actionShare; the panel it opens. */
    private Dialog sharePanel() throws Exception {
        // SHARE is encoded with Uri.encode so its quotes, braces and question marks travel as one
        // query value.
        page.call("rsvr://common/actionShare?sharePublicEntity=" + Uri.encode(SHARE), "shared");
        assertEquals("javascript:shared('1')", page.answer());
        // The panel is taken as the latest dialog Robolectric saw, so each call to sharePanel
        // yields the one just opened.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof SharePopwindow && panel.isShowing());
        RecyclerView list = panel.findViewById(R.id.rv_share);
        // Without this measure and layout pass the RecyclerView attaches no rows, and getChildAt
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 400);
        return panel;
    }

    private static View item(Dialog panel, int position) {
        // getChildAt counts attached rows, which equals the adapter position only while every row
        // fits unscrolled, as three items do in 1080 by 400.
        return ((RecyclerView) panel.findViewById(R.id.rv_share)).getChildAt(position);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void actionShareOpensThePanelAndCopyPutsTheLinkOnTheClipboard() throws Exception {
        page.open("http://127.0.0.1:8/room.html");
        Dialog panel = sharePanel();
        assertEquals("WeChat", text(item(panel, 0), R.id.tv_title));
        assertEquals("App share", text(item(panel, 1), R.id.tv_title));
        assertEquals("Copy link", text(item(panel, 2), R.id.tv_copy));

        item(panel, 2).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy entry puts its url field on the clipboard as the first clip item.
        assertEquals("http://127.0.0.1:8/room.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isShowing());
    }

    @Test
    public void aMiniProgramGoesToWeChatAndAHostItemToTheHostsSharePlugin() throws Exception {
        List<JSONObject> hostShares = new ArrayList<>();
        // Registers a recording action under the name the panel uses for host entries. It stores
        // the params it gets and answers success at once.
        PluginActionManager.getInstance().appendAction("shareMimiProgramForSharePlugin", UpPluginAction.of((action, params, activity, callBack) -> {
            hostShares.add(params);
            callBack.onSuccess(new JSONObject());
        }));
        try {
            page.open("http://127.0.0.1:8/room.html");
            Dialog panel = sharePanel();
            item(panel, 0).performClick();
            // No WeChat is installed under Robolectric, so the first item ends in the expected
            // toast and still closes the panel.
            assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
            assertFalse(panel.isShowing());

            // A dismissed panel is gone, so actionShare is called again to get a new one.
            panel = sharePanel();
            item(panel, 1).performClick();
            assertFalse(panel.isShowing());
            assertEquals(1, hostShares.size());
            // The action receives HOST_SHARE parsed into a JSON object, not as the quoted string,
            // with its nested extraData intact.
            assertEquals("gh_1", hostShares.get(0).getString("programId"));
            assertEquals("pages/vr", hostShares.get(0).getString("targetPath"));
            assertEquals("d7", hostShares.get(0).getJSONObject("extraData").getString("designerId"));
        } finally {
            // Removing the action in finally keeps it away from later tests, even when an
            // assertion above fails.
            PluginActionManager.getInstance().removeAction("shareMimiProgramForSharePlugin");
        }
    }
}
