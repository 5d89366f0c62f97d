package com.sf.script;

import android.content.pm.ApplicationInfo;

import com.sf.flat.JavaScriptSupport;
import com.sf.flat.da.DABaseData;
import com.sf.flat.support.utils.XFramework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the ad SDKs' numbered events on to the page: each reaches the page function named after
 * the sender (onSSRewardVideoEvent, onKsFullVideoEvent, onKsRewardVideoEvent) as JSON {"code",
 * "msg", and "info", the preload summary, when the event carries an ad state that has one}.
 */
public class EVHelper {

    /**
     * True on the maker's own phones, where the hall ships in the system image.
     */
    public static boolean isSFOwnPhone() {
        return (XFramework.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static void sendSSRewardVideoEvent(int code, String msg, Object obj) {
        send("onSSRewardVideoEvent", code, msg, obj);
    }

    public static void sendKsFullVideoEvent(int code, String msg, Object obj) {
        send("onKsFullVideoEvent", code, msg, obj);
    }

    public static void sendKsRewardVideoEvent(int code, String msg, Object obj) {
        send("onKsRewardVideoEvent", code, msg, obj);
    }

    private static void send(String function, int code, String msg, Object obj) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("msg", msg);
            if (obj instanceof DABaseData) {
                json.put("info", ((DABaseData) obj).preloadInfo);
            }
        } catch (JSONException e) {
        }
        JavaScriptSupport.get().doJavaScript(function, json.toString());
    }
}
