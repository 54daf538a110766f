/*
 * Builds a WeChat web-page share request from a URL, title, description and optional thumbnail,
 * and sends it through a WeChat API object created for the given app id on each call. The scene
 * argument decides whether the page goes to a chat or to Moments.
 */
package com.jalmetec.pinpinhuo.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares a web page to WeChat through the WeChat SDK. */
public class WXShareTools {

    /** scene 0 = a chat, 1 = Moments. */
    public static void shareWeb(Context context, int scene, String appId, String url, String title, String description, Bitmap thumb) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = description;
        // The thumbnail is scaled to 120 × 120 pixels before it is attached, and a null thumb
        // sends the message without one.
        if (thumb != null) msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond suffix gives each request its own transaction text.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 1 goes to a chat session, so 0, 2 and -1 all send to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXAPIFactory.createWXAPI(context, appId, true).sendReq(req);
    }
}
