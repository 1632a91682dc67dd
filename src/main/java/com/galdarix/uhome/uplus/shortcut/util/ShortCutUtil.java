/*
 * Requests pinned home-screen shortcuts through AndroidX ShortcutManagerCompat. A lazily created
 * singleton hands every request to a replaceable IShortCutCreator. The default creator builds an
 * icon from a resource id, a bitmap, or the ShortCut's own bitmap or Base64 image. It then pins at
 * once when the manufacturer is "samsung"; on other devices it first shows a ShortCutDialog whose
 * buttons record trace events. The pinned intent opens ShortCutLauncherActivity with the detail
 * URL plus extra query parameters for user checking and click tracing.
 */
package com.galdarix.uhome.uplus.shortcut.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.launcher.ShortCutLauncherActivity;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.shortcut.Log;
import com.galdarix.uhome.uplus.shortcut.R;
import com.galdarix.uhome.uplus.shortcut.ShortCutDialog;
import com.galdarix.uhome.uplus.shortcut.data.ShortCut;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortCutUtil {

    /**
     * String result codes, returned only by createShortCut(Context, ShortCut); the deprecated
     * overloads return nothing.
     */
    public static final String RESULT_SUCCESS = "000000";
    public static final String RESULT_FAIL = "000001";
    public static final String RESULT_BITMAP_OVER = "000003";

    /**
     * Query parameter name under which createShort appends the logged-in user's id to the shortcut
     * URL.
     */
    public static final String USER_ID="short_userId";
    //默认最大150k
    public static final int MAX_ICON_BITMAP_SIZE = 1024*150;

    /**
     * Every public createShortCut delegates to this creator. Because the instance is a singleton,
     * replacing it changes behaviour process-wide. If it is set to null, the deprecated overloads
     * silently do nothing and the ShortCut-only overload returns RESULT_FAIL.
     */
    private IShortCutCreator iShortCutCreator;

    /**
     * Installs the default creator, so getInstance works without any setup.
     */
    private ShortCutUtil() {
        iShortCutCreator = new ShortCutCreatorImpl();
    }

    /**
     * The holder class is initialised on the first call, so the instance is created once and only
     * when first needed.
     */
    public static ShortCutUtil getInstance() {
        return ShortCutUtilHolder.instance;
    }

    /**
     * Both deprecated overloads overwrite the caller's ShortCut with fixed add, cancel and help
     * trace codes before delegating. The newer overload keeps whatever codes the caller set.
     */
    @Deprecated
    public void createShortCut(Context context, int iconId, ShortCut shortCut) {
        if (iShortCutCreator != null) {
            shortCut.setTraceAddCode("9071");
            shortCut.setTraceCancelCode("9072");
            shortCut.setTraceHelpCode("9073");
            iShortCutCreator.onCreateShortCut(context, iconId, shortCut);
        }
    }
    @Deprecated
    public void createShortCut(Context context, Bitmap bitmap, ShortCut shortCut) {
        if (iShortCutCreator != null) {
            shortCut.setTraceAddCode("9071");
            shortCut.setTraceCancelCode("9072");
            shortCut.setTraceHelpCode("9073");
            iShortCutCreator.onCreateShortCut(context, bitmap, shortCut);
        }
    }

    /**
     * Returns the creator's result code unchanged; the null branch is reached only after
     * setShortCutCreator(null).
     */
    public String createShortCut(Context context,ShortCut shortCut){
        if(iShortCutCreator!=null){
            return iShortCutCreator.onCreateShortCut(context,shortCut);
        }
        Log.logger().info("create short listener is null so return "+RESULT_FAIL);
        return RESULT_FAIL;
    }

    public void setShortCutCreator(IShortCutCreator iShortCutCreator) {
        this.iShortCutCreator = iShortCutCreator;
    }

    /**
     * Default creator; all three entry points converge on the private createShortCut with an icon
     * and a preview bitmap.
     */
    static class ShortCutCreatorImpl implements IShortCutCreator {

        @Override
        public void onCreateShortCut(Context context, int iconId, ShortCut shortCut) {
            // The icon refers to the resource itself; the separately decoded bitmap is used only
            // for the dialog preview and the size log.
            IconCompat icon = IconCompat.createWithResource(context.getApplicationContext(), iconId);
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
            Log.logger().info("bitmap size is "+iconBitmap.getAllocationByteCount());
            createShortCut(icon,iconBitmap, shortCut, context);
        }

        @Override
        public void onCreateShortCut(Context context, Bitmap bitmap, ShortCut shortCut) {
            IconCompat icon =  IconCompat.createWithBitmap(bitmap);
            Log.logger().info("bitmap size is "+bitmap.getAllocationByteCount());
            createShortCut(icon,bitmap, shortCut, context);
        }

        /**
         * Uses the ShortCut's bitmap when present. Otherwise imageStr is treated as a data URI,
         * and only the text after the first comma is Base64-decoded, e.g.
         * "data:image/png;base64,<payload>" decodes "<payload>". A string without a comma, or
         * bytes that decode to no bitmap, throw inside the try and yield RESULT_FAIL.
         */
        @Override
        public String onCreateShortCut(Context context, ShortCut shortCut) {
            try {
                Bitmap iconBitmap;
                if(shortCut.getImageBitMap()!=null){
                    iconBitmap=shortCut.getImageBitMap();
                }else {
                    byte[] bytes = Base64.decode(shortCut.getImageStr().split(",")[1], Base64.DEFAULT);
                    iconBitmap= BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                }
                // The limit is checked against the decoded allocation size, not the encoded bytes.
                // A 200x200 ARGB_8888 bitmap takes 200*200*4 = 160000 bytes, above 153600, and
                // returns RESULT_BITMAP_OVER; a 192x192 one takes 147456 bytes and passes.
                int size = iconBitmap.getAllocationByteCount();
                Log.logger().info("create short bitmap size is "+iconBitmap.getAllocationByteCount());
                if(size>MAX_ICON_BITMAP_SIZE){
                    Log.logger().info("create short bitmap size is over return");
                    return RESULT_BITMAP_OVER;
                }
                IconCompat icon = IconCompat.createWithBitmap(iconBitmap);
                createShortCut(icon,iconBitmap ,shortCut, context);
            } catch (Exception e) {
                Log.logger().error("create short error", e);
                return RESULT_FAIL;
            }
            // Success means only that the request was issued or the dialog shown: createShortCut
            // logs and swallows its own failures, and an unsupported launcher is only logged.
            return RESULT_SUCCESS;
        }



        /**
         * 申请创建快捷方式，三星机型直接创建，其他机型先弹出确认框
         *
         * @param icon
         * @param bitmap
         * @param shortCut
         * @param context
         */
        private void createShortCut(IconCompat icon,Bitmap bitmap, ShortCut shortCut, Context context) {
            try {
                // 申请将快捷方式添加到桌面
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                   // Build.MANUFACTURER is lower-cased first, so any capitalisation of "samsung"
                   // skips the confirmation dialog.
                   if(TextUtils.equals(Build.MANUFACTURER.toLowerCase(),"samsung")){
                       createShort(icon,shortCut,context);
                   }else {
                       ShortCutDialog mDialog = new ShortCutDialog(context);
                       mDialog.show();
                       mDialog.setTitle(context.getResources().getString(R.string.main_create_short_title));
                       mDialog.setContent(shortCut.getName(),shortCut.getDescribe());
                       mDialog.setContentImg(bitmap);
                       // Rounds the preview image's corners with radius 18 when the ShortCut asks
                       // for it, otherwise leaves it square.
                       mDialog.setCornerRadius(shortCut.isShowCorner()? 18:0);
                       mDialog.setButtonText(context.getString(R.string.short_cut_user_hit_cancel), context.getString(R.string.main_short_cut_user_hit_add));
                       // Clicks are dispatched by view id. Cancel traces and dismisses, and add
                       // traces, pins and then dismisses. Help traces and opens the guide page but
                       // leaves the dialog open.
                       mDialog.setOnDialogClickListener(view -> {
                           if(view.getId()==R.id.left_btn){
                               shortCutPageTrace(shortCut.getTraceCancelCode(),shortCut);
                               mDialog.dismiss();
                           }else if(view.getId()==R.id.right_btn){
                               shortCutPageTrace(shortCut.getTraceAddCode(),shortCut);
                               createShort(icon,shortCut,context);
                               mDialog.dismiss();
                           }else if(view.getId()==R.id.tv_permission_help) {
                               shortCutPageTrace(shortCut.getTraceHelpCode(),shortCut);
                               // The guide URL carries the lower-cased brand, the deviceId query
                               // parameter of the detail URL, and the describe text as model.
                               // Uri.encode escapes both values, e.g. brand "Xiaomi" becomes
                               // brand=xiaomi.
                               String url = String.format("mpaas://theGuideShortcut?brand=%s",Build.MANUFACTURER.toLowerCase());
                               String deviceId = Uri.parse(shortCut.getDetailUrl()).getQueryParameter("deviceId");
                               String deviceModel = shortCut.getDescribe();
                               url+="&DeviceMAC="+Uri.encode(deviceId)+"&DeviceModel="+Uri.encode(deviceModel);
                               VirtualDomain.getInstance().goToPage(url);
                           }
                       });
                   }
                } else {
                    Log.logger().warn("create short cut fail because not support");
                }
            } catch (Exception e) {
                Log.logger().error("create short cut exception", e);
            }
        }


        /**
         * Skips silently when the trace code is empty. When the detail URL has a deviceId and
         * describe is non-empty, it records a page click event with DeviceMAC and DeviceModel.
         * Otherwise it sends a GrowingIO event, with the param map converted via Gson into a
         * JSONObject, or bare if the map is null or empty. A JSON conversion failure only prints a
         * stack trace, and no event is sent.
         */
        private void shortCutPageTrace(String tracecode,ShortCut shortCut){
            if(TextUtils.isEmpty(tracecode)){
                return;
            }
            String deviceId = Uri.parse(shortCut.getDetailUrl()).getQueryParameter("deviceId");
            String deviceModel = shortCut.getDescribe();
            if(TextUtils.isEmpty(deviceId)||TextUtils.isEmpty(deviceModel)){
                HashMap<String,String> maps = shortCut.getParamMap();
                if(maps!=null&&maps.size()>0){
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(maps));
                        GrowingIO.getInstance().track(tracecode, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    GrowingIO.getInstance().track(tracecode);
                }
                return;
            }
            HashMap<String ,String> pageParamMap = new HashMap<>();
            pageParamMap.put("DeviceMAC",Uri.parse(shortCut.getDetailUrl()).getQueryParameter("deviceId"));
            pageParamMap.put("DeviceModel",shortCut.getDescribe());
            PageTraceInjection.provideManager().savePageClickEvent("http://portal.vendor.example/app/DeviceList/DeviceEditView.html",tracecode,pageParamMap);
        }

        /**
         * Builds the launch intent from the detail URL. short_userId and short_is_need_check=true
         * are appended only when the ShortCut needs a user check and the user is logged in with a
         * user object and auth data. short_trace_code is appended when a click trace code is set,
         * and short_trace_parameter is appended as the JSON of a non-empty param map. For example,
         * "x?deviceId=1" becomes "x?deviceId=1&short_trace_code=...".
         */
        private void createShort(IconCompat icon, ShortCut shortCut, Context context) {
            Intent shortcutIntent = new Intent(context, ShortCutLauncherActivity.class);
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
            User user = domain.getUser();
            Uri.Builder builder = Uri.parse(shortCut.getDetailUrl()).buildUpon();

            String traceCode =  shortCut.getTraceClickCode();
            if(shortCut.isNeedCheckUser()&&domain.getLoginState() == UpUserLoginState.LOGGED_IN&&user !=null&&domain.getAuthData() !=null){
                builder.appendQueryParameter(USER_ID,user.uHomeUserId());
                builder.appendQueryParameter("short_is_need_check","true");
            }
            if(!TextUtils.isEmpty(traceCode)){
                builder.appendQueryParameter("short_trace_code",shortCut.getTraceClickCode());
            }
            //把短方式埋点参数传进去
            HashMap<String,String> maps = shortCut.getParamMap();
            if(maps !=null && maps.size()>0){
                String pageParam = new Gson().toJson(maps);
                builder.appendQueryParameter("short_trace_parameter",pageParam);
            }
            shortcutIntent.setData(builder.build());

            try {
                // The ShortCut id identifies the pinned shortcut, and the null callback means no
                // result is delivered back; failures here are only logged.
                ShortcutManagerCompat.requestPinShortcut(context, new ShortcutInfoCompat.Builder(context, shortCut.getId()).setShortLabel(shortCut.getName()).setIcon(icon).setIntent(shortcutIntent).build(), null);
            } catch (Exception e) {
                Log.logger().error("create short error", e);
            }
        }

    }

    private static class ShortCutUtilHolder {
        private static final ShortCutUtil instance = new ShortCutUtil();
    }

    /**
     * Contract for creating shortcuts; only the ShortCut-only variant reports an outcome, using
     * the RESULT_ codes above.
     */
    public interface IShortCutCreator {
        /**
         * @param context  上下文
         * @param iconId   快捷方式图标
         * @param shortCut 快捷方式包含 id/name/describe/站内跳转协议
         */
        void onCreateShortCut(Context context, int iconId, ShortCut shortCut);

        /**
         * @param context  上下文
         * @param iconBitmap 快捷方式图标
         * @param shortCut 快捷方式包含 id/name/describe/站内跳转协议
         */
        void onCreateShortCut(Context context, Bitmap iconBitmap, ShortCut shortCut);

        /**
         * @param context  上下文
         * @param shortCut 快捷方式包含 id/name/describe/站内跳转协议/imgstr/imgBitmap/needCheckUser
         * @return 创建失败返回 RESULT_FAIL，图片过大返回 RESULT_BITMAP_OVER，否则返回 RESULT_SUCCESS；
         * imgBitmap 不为空时优先使用 imgBitmap
         */
        String onCreateShortCut(Context context, ShortCut shortCut);
    }
}
