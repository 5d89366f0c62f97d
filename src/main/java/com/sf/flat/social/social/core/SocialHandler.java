package com.sf.flat.social.social.core;

import android.app.Activity;
import android.content.Intent;

import com.sf.flat.JavaScriptSupport;
import com.sf.flat.support.utils.Utils;

/**
 * Hands the results of social shares on to the page. A share is pending while Utils.isSocial is
 * set and Utils.isSocialCB is not; its page callback is Utils.getCallback().
 */
public class SocialHandler {
    public static final int SHARE_REQ = 1001;

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SHARE_REQ) {
            answer(resultCode == Activity.RESULT_OK);
        }
    }

    /**
     * Shares here start activities for a result, so their answer comes in onActivityResult and a
     * new intent brings none.
     */
    public static void onNewIntent(Intent intent) {
    }

    /**
     * Answers the pending share's callback with {"r":"ok"} or {"r":"fail"}, once.
     */
    public static void answer(boolean ok) {
        if (!Utils.isSocial || Utils.isSocialCB || Utils.getCallback() == null) {
            return;
        }
        Utils.isSocialCB = true;
        Utils.isSocial = false;
        JavaScriptSupport.get().doJavaScript(Utils.getCallback(), ok ? "{\"r\":\"ok\"}" : "{\"r\":\"fail\"}");
    }
}
