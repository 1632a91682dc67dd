/*
 * Sends WeChat share requests through the Tencent OpenSDK: a web page share and a mini-program
 * share, the second also reachable from a MiniProgramData item. Each method checks that WeChat is
 * installed and builds the media message. It then loads the cover image with Glide and sends the
 * request only once the bitmap arrives, so a failed or cleared image load sends nothing. The web
 * share uses the class's fixed app id, while the mini-program share uses the key from RsVrSdk.
 */
package com.calroto.android.vrsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class WxShareUtils {
   /**
    * App id used only by shareWeb.
    */
   private static final String appId= "YOUR_WX_APP_ID";

    /**
     * 小程序分享
     *
     * @param context
     * @param data     小程序分享数据
     */
    public static void shareMiniProgram(Context context, MiniProgramData data) {
        // Unpacks the item's fields into the longer overload; the item must be non-null.
        shareMiniProgram(context, data.getUserName(), data.getPath(), data.getTitle(),
                data.getDes(), data.getHdImageData(), data.getMiniprogramType(), data.getPath());
    }


    public static void shareWeb(Context context, String link, String title, String des, String image, int scene) {
        // 1.通过 WXAPIFactory 工厂获取 IWXApI 的示例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        // 2.判断应用是否安装了微信
        if (!api.isWXAppInstalled()) {
            // Returns without any notice when WeChat is missing, unlike the mini-program share,
            // which shows a toast.
            return;
        }

        // 3.初始化一个 WXWebpageObject，设置网页 URL
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;

        // 4.用WXWebpageObject对象初始化一个WXmediamessage对象，为方便展示，我们设置文章的标题，正文以及缩略图
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = des;

        // 5.创建一个req 与WX通讯
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The request and message are built up front and captured by the Glide target, which
        // attaches the thumbnail and sends when the image is ready; the scene is whatever the
        // caller passes.
        req.transaction = "webpage";
        req.message = msg;
        req.scene = scene;

        // 6.加载图片，并通过微信sdk分享出去
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                msg.setThumbImage(bitmap);
                api.sendReq(req);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };
        // Loading is asynchronous, so this method returns before the request is sent.
        Glide.with(context).asBitmap().load(image).into(target);
    }

    /**
     * 小程序分享 WXSceneSession //微信好友会话       WXSceneTimeline  //微信朋友圈        WXSceneFavorite  //微信收藏
     *
     * @param context
     * @param webpageUrl       兼容低版本的网页链接
     * @param userName         小程序原始ID
     * @param path             小程序页面路径
     * @param title            小程序消息title
     * @param des              小程序消息desc
     * @param hdImageData      小程序消息封面图片
     * @param miniprogramType  正式版: 0 测试版: 1 体验版: 2
     */
    public static void shareMiniProgram(final Context context, final String userName, final String path, final String title,
                                        final String des, String hdImageData, final int miniprogramType, final String webpageUrl) {
        // 1.通过 WXAPIFactory 工厂获取 IWXApI 的示例
        final IWXAPI api = WXAPIFactory.createWXAPI(context, RsVrSdk.getWxShareKey());

        // Shows a toast saying WeChat is not installed and stops before building anything.
        if (!api.isWXAppInstalled()){
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        //2.初始化小程序对象
        final WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl; //兼容低版本的网页链接
        miniProgram.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
        miniProgram.userName = userName;     // 小程序原始id
        miniProgram.path = path;            //小程序页面路径；
        final WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;                    // 小程序消息title
        msg.description = des;

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                msg.setThumbImage(resource);
                // 6.发送请求
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;

                // Always targets a chat session, whatever other scenes the doc comment lists.
                req.scene = SendMessageToWX.Req.WXSceneSession;

                api.sendReq(req);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        };
        // hdImageData is handed to Glide as its load model, so it must be a string Glide can
        // resolve; nothing is sent until the bitmap is delivered.
        Glide.with(context).asBitmap().load(hdImageData).into(target);
    }
}
