/*
 * Shares a bitmap to one of two share screens of another app, picked by the two public methods,
 * and reports the outcome to the page through SocialHandler. share stores the page callback in
 * Utils and marks a share as pending and unanswered. It then writes the bitmap as a JPEG into the
 * shared image store and sends ACTION_SEND for that image's Uri to the chosen screen, for a result
 * under SocialHandler.SHARE_REQ. The result arrives later in SocialHandler.onActivityResult.
 */
package com.sf.flat.social;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sf.flat.social.social.core.SocialHandler;
import com.sf.flat.support.utils.LogHelper;
import com.sf.flat.support.utils.Utils;

import java.io.OutputStream;

/**
 * Shares an image to WeChat through its share screens; the result goes to the page's callback
 * (SocialHandler).
 */
public class SocialJSDelegate {
    static final String WX_PACKAGE = "com.tencent.mm";
    static final String WX_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";
    static final String WX_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private final Activity activity;

    public SocialJSDelegate(Activity activity) {
        this.activity = activity;
    }

    public void wxShareImageImpl(Bitmap bitmap, String callback) {
        share(bitmap, callback, WX_FRIEND);
    }

    public void wxShareImageTimeLine(Bitmap bitmap, String callback) {
        share(bitmap, callback, WX_TIMELINE);
    }

    private void share(Bitmap bitmap, String callback, String screen) {
        // The flags are set before the try block because SocialHandler.answer, reached from the
        // catch or from onActivityResult, replies only while isSocial is true, isSocialCB is false
        // and a callback is stored.
        Utils.setCallback(callback);
        Utils.isSocialCB = false;
        Utils.isSocial = true;
        try {
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName(WX_PACKAGE, screen));
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivityForResult(intent, SocialHandler.SHARE_REQ);
        } catch (Throwable e) {
            LogHelper.e("SocialJSDelegate", "share " + e);
            SocialHandler.answer(false);
        }
    }
}
