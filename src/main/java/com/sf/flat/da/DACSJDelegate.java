/*
 * Connects the ad SDK to the app's DABaseDelegate interface. init sets up the SDK once, and
 * bindActivity supplies the activity and the single container view that banner, native express and
 * splash ads are drawn into. preload and play route on daType to helpers that create or reuse a
 * CSJBaseADData subclass; that object runs one SDK load, tracks bLoading and bReady, and reports
 * the result to preloadCB or playCB, with playCB taking priority. Preloaded entries sit in
 * per-kind maps keyed by codeId, and play removes its entry, so each preloaded ad is shown at most
 * once. mShowingBanner, mShowingExpress and mShowingSplash record what is on screen so that
 * hideExpressAd can close it and tear it down.
 */
package com.sf.flat.da;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sf.flat.MainActivity;
import com.sf.flat.da.callback.IDaCallback;
import com.sf.flat.support.utils.LogHelper;
import com.sf.flat.support.utils.ReflectUtils;
import com.sf.flat.support.utils.Utils;
import com.sf.flat.support.utils.XFramework;
import com.sf.script.EVHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DACSJDelegate extends DABaseDelegate{
    /**
     * Created in init and used by every preload path, so init must run before any ad is loaded.
     */
    private TTAdNative mTTAdNative;
    /**
     * Set by bindActivity. It is the dislike host, the target for full-screen, reward and
     * interaction display, and the parent that initExpressAdContainer attaches the container to.
     */
    private MainActivity mActivity;
    /**
     * One shared view group for banner, native express and splash ads, so showing one of them
     * replaces whatever another had put there.
     */
    private ViewGroup mBannerContainer;
    /**
     * Keeps repeated init calls from setting up the SDK a second time. super.init still runs on
     * every call.
     */
    private boolean inited = false;
    /**
     * Four caches keyed by codeId, chosen by _getMap: 6 and 9 share this one, 5 and 8 use the
     * reward map, 2 uses the banner map, and every other type shares mMapLoadedCommon. Two kinds
     * that share a map and use the same codeId overwrite each other's entry.
     */
    private Map<String, CSJBaseADData> mMapFullVideoAD = new HashMap<>();
    private Map<String, CSJBaseADData> mMapRewardAD = new HashMap<>();
    private Map<String, CSJBaseADData> mMapLoadedCommon = new HashMap<>();
    private Map<String, CSJBaseADData> mMapLoadedBanner = new HashMap<>();
    /**
     * Track what is on screen so hideExpressAd can close it. Each is set when play starts, before
     * the ad has loaded, so a load still in progress can also be cancelled.
     */
    private CSJBannerAD mShowingBanner;
    private CSJExpressAD mShowingExpress;
    private CSJSplashAD mShowingSplash;
    /**
     * Adds a fixed prefix to every message from this class so the SDK's log lines can be filtered
     * together.
     */
    private static void log(String msg){
        LogHelper.log("[da] csj " + msg);
    }
    @Override
    public void init(Context context, int nScrW, int nScrH){
        // Runs on every call, even after the SDK has been set up, so the base class always gets
        // the current screen size.
        super.init(context, nScrW, nScrH);
        if(!inited){
            // The app id and name are read through Utils.getString under the keys "csjAppId" and
            // "csjAppName", both for this log line and for the SDK config below.
            log("CSJ init id:"+ Utils.getString(context, "csjAppId") + " name:" + Utils.getString(context, "csjAppName"));
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(Utils.getString(context,"csjAppId"))
                    .useTextureView(false)
                    .appName(Utils.getString(context,"csjAppName"))
                    .titleBarTheme(1)
                    .allowShowNotify(false)
                    .allowShowPageWhenScreenLock(false)
                    .debug(false)
                    .directDownloadNetworkType(4, 1)
                    .supportMultiProcess(false)
                    .asyncInit(true)
                    .build());
            // The ad-native loader comes from the same context that was passed to the SDK. Only
            // after that is inited set, so a failure in the calls above leaves inited false.
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
            inited = true;
        }
    }
    @Override
    public boolean hasInited(){
        return inited;
    }
    @Override
    public void bindActivity(MainActivity act, ViewGroup bannerContainer){
        // No null checks are made here. The view helpers later test mBannerContainer, and the show
        // calls pass mActivity as it stands.
        mActivity = act;
        mBannerContainer = bannerContainer;
    }
    /**
     * Per-ad state shared by every ad kind. daType is fixed by the constructor and picks both the
     * reflection path in getAppInfo and, in the caller, the cache map. Other state such as codeId,
     * bReady, bLoading, preloadCB, playCB and pid is inherited from DABaseData.
     */
    static class CSJBaseADData extends DABaseData{
        int daType;
        boolean bTemplate = false;
        CSJBaseADData(int daType){
            this.daType = daType;
        }
        /**
         * Subclasses return their loaded SDK object. It stays null until a load succeeds, and
         * getAppInfo then returns null.
         */
        Object getCSJAdObj(){return null;}

        // reads the app info from the SDK's internal fields, whose names depend on the SDK version
        JSONObject getAppInfo(Object adObj){
            // Returns null for no ad object, an unexpected version format or a reflection failure.
            // An unlisted daType or version gives an empty JSON object instead of null.
            if(adObj == null)
                return null;
            // The version string must have exactly four dot-separated parts. A non-numeric part
            // makes Integer.parseInt throw NumberFormatException, and that exception is not caught
            // in this method.
            String sdkVersion = TTAdSdk.getAdManager().getSDKVersion();
            String strVersion[] = sdkVersion.split("\\.");
            if(strVersion.length != 4){
                return null;
            }
            int nVersion = Integer.parseInt(strVersion[0]) * 1000000 +
                    Integer.parseInt(strVersion[1])*10000 +
                    Integer.parseInt(strVersion[2])*100 +
                    Integer.parseInt(strVersion[3]);
            JSONObject jsonObject = new JSONObject();
            Object appInfo = null;
            // The first switch picks the field of the SDK ad object that holds the app info, by
            // daType and then by packed version. A pair not listed, such as type 7 with 3040500,
            // leaves appInfo null.
            switch (daType){
                case 5:
                case 6:
                case 8:
                case 9:
                    // For types 5, 6, 8 and 9, the field is "b" in every listed version.
                    switch (nVersion){
                        case 3040500:
                        case 3030003:
                        case 3030001:
                        case 3010003:
                        case 3010000:
                        case 2080002:
                            appInfo = ReflectUtils.getObjectField(adObj, "b");
                            break;
                    }
                    break;
                case 7:
                case 10:
                    // For types 7 and 10 the field is "c"; 3040500 is not listed here.
                    switch (nVersion){
                        case 3030003:
                        case 3030001:
                        case 3010003:
                        case 3010000:
                        case 2080002:
                            appInfo = ReflectUtils.getObjectField(adObj, "c");
                            break;
                    }
                    break;
                case 3:
                    // For type 3 the field is "c" in most listed versions, and "d" in 3010003 and
                    // 3010000.
                    switch (nVersion){
                        case 3040500:
                        case 3030003:
                        case 3030001:
                        case 2080002:
                            appInfo = ReflectUtils.getObjectField(adObj, "c");
                            break;
                        case 3010003:
                        case 3010000:
                            appInfo = ReflectUtils.getObjectField(adObj, "d");
                            break;
                    }
                    break;
                case 2:
                    // For type 2, 3010003, 3010000 and 2080002 all read "d", and the 3.3 and 3.4
                    // releases read "c".
                    switch (nVersion){
                        case 3040500:
                        case 3030003:
                        case 3030001:
                            appInfo = ReflectUtils.getObjectField(adObj, "c");
                            break;
                        case 3010003:
                        case 3010000:
                            appInfo = ReflectUtils.getObjectField(adObj, "d");
                            break;
                        case 2080002:
                            appInfo = ReflectUtils.getObjectField(adObj, "d");
                            break;
                    }
                    break;
                case 4:
                    // For type 4 the field is "e", except 2080002, which reads "d".
                    switch (nVersion){
                        case 3040500:
                        case 3030003:
                        case 3030001:
                        case 3010003:
                        case 3010000:
                            appInfo = ReflectUtils.getObjectField(adObj, "e");
                            break;
                        case 2080002:
                            appInfo = ReflectUtils.getObjectField(adObj, "d");
                            break;
                    }
                    break;
            }
            // The second switch reads the app-info fields by version only. Any reflection, cast or
            // parse failure inside a case returns null for the whole call. A version not listed
            // here falls through and returns the empty object.
            if(appInfo != null) {
                switch (nVersion) {
                    case 3040500:
                        try {
                            // "l" comes from the string field "o" parsed as a long. A null or
                            // non-numeric value throws NumberFormatException, which the catch
                            // below turns into a null result.
                            jsonObject.put("l", Long.parseLong((String) ReflectUtils.getObjectField(appInfo, "o")));
                            String developer = null;
                            // An optional JSON text. If it parses, developer becomes
                            // developer_name + "-" + app_name. optString gives "" for missing
                            // keys, so a JSON with neither key still yields "-".
                            String strDesc = (String) ReflectUtils.getObjectField(appInfo, "ah");
                            if (strDesc != null) {
                                try {
                                    JSONObject jsonDesc = new JSONObject(strDesc);
                                    // For example {"developer_name":"X","app_name":"Y"} gives
                                    // "X-Y". A string that is not JSON is ignored and leaves
                                    // developer null.
                                    developer = jsonDesc.optString("developer_name") + "-" + jsonDesc.optString("app_name");
                                } catch (Throwable throwable) {
                                    // developer stays null
                                }
                            }
                            // When field "p" is present, keys "a", "c" and "f" are copied from it.
                            // Its "b" is used as developer only when the description gave none.
                            Object materialMeta = ReflectUtils.getObjectField(appInfo, "p");
                            if (materialMeta != null) {
                                jsonObject.put("a", ReflectUtils.getObjectField(materialMeta, "a"));
                                if(developer == null)
                                    developer = (String) ReflectUtils.getObjectField(materialMeta, "b");
                                // developer can still be null here, and string concatenation then
                                // appends the text "null", for example "[N]null".
                                jsonObject.put("b", "[" + ReflectUtils.getObjectField(appInfo, "b") + "]" + developer);
                                jsonObject.put("c", ReflectUtils.getObjectField(materialMeta, "c"));
                                jsonObject.put("f", ReflectUtils.getObjectField(materialMeta, "f"));
                            } else {
                                // Without "p", a non-empty "a" fills "c" with that value and "a"
                                // with field "e". Otherwise only "b" and "f" are set, so
                                // isMaterialApk sees no "c" and returns false.
                                Object apkUrl = ReflectUtils.getObjectField(appInfo, "a");
                                if (apkUrl != null && !apkUrl.equals("")) {
                                    jsonObject.put("a", ReflectUtils.getObjectField(appInfo, "e"));
                                    jsonObject.put("b", "[" + ReflectUtils.getObjectField(appInfo, "b") + "]" + developer);
                                    jsonObject.put("c", apkUrl);
                                    jsonObject.put("f", 0);
                                } else {
                                    // In this fallback the developer string is not used. "b" is
                                    // built from fields "b", "s" and "m" instead.
                                    jsonObject.put("b", "[" + ReflectUtils.getObjectField(appInfo, "b") + "]" + ReflectUtils.getObjectField(appInfo, "s") + ReflectUtils.getObjectField(appInfo, "m"));
                                    jsonObject.put("f", 0);
                                }
                            }
                        } catch (Throwable e) {
                            return null;
                        }
                        break;
                    // Same steps as the 3040500 case, except that the description JSON is read
                    // from field "ae" instead of "ah".
                    case 3030003:
                    case 3030001:
                        try {
                            jsonObject.put("l", Long.parseLong((String) ReflectUtils.getObjectField(appInfo, "o")));
                            String developer = null;
                            String strDesc = (String) ReflectUtils.getObjectField(appInfo, "ae");
                            if (strDesc != null) {
                                try {
                                    JSONObject jsonDesc = new JSONObject(strDesc);
                                    developer = jsonDesc.optString("developer_name") + "-" + jsonDesc.optString("app_name");
                                } catch (Throwable throwable) {
                                    // developer stays null
                                }
                            }
                            Object materialMeta = ReflectUtils.getObjectField(appInfo, "p");
                            if (materialMeta != null) {
                                jsonObject.put("a", ReflectUtils.getObjectField(materialMeta, "a"));
                                if(developer == null)
                                    developer = (String) ReflectUtils.getObjectField(materialMeta, "b");
                                jsonObject.put("b", "[" + ReflectUtils.getObjectField(appInfo, "b") + "]" + developer);
                                jsonObject.put("c", ReflectUtils.getObjectField(materialMeta, "c"));
                                jsonObject.put("f", ReflectUtils.getObjectField(materialMeta, "f"));
                            } else {
                                Object apkUrl = ReflectUtils.getObjectField(appInfo, "a");
                                if (apkUrl != null && !apkUrl.equals("")) {
                                    jsonObject.put("a", ReflectUtils.getObjectField(appInfo, "e"));
                                    jsonObject.put("b", "[" + ReflectUtils.getObjectField(appInfo, "b") + "]" + developer);
                                    jsonObject.put("c", apkUrl);
                                    jsonObject.put("f", 0);
                                } else {
                                    jsonObject.put("b", "[" + ReflectUtils.getObjectField(appInfo, "b") + "]" + ReflectUtils.getObjectField(appInfo, "s") + ReflectUtils.getObjectField(appInfo, "m"));
                                    jsonObject.put("f", 0);
                                }
                            }
                        } catch (Throwable e) {
                            return null;
                        }
                        break;
                    // Older layout: "l" comes from field "l" and the material object from "m". Its
                    // "b" is copied as it stands, without the bracketed prefix.
                    case 3010003:
                    case 3010000:
                    case 2080002:
                        try {
                            jsonObject.put("l", Long.parseLong((String)ReflectUtils.getObjectField(appInfo, "l")));
                            Object materialMeta = ReflectUtils.getObjectField(appInfo, "m");
                            if(materialMeta != null) {
                                jsonObject.put("a", ReflectUtils.getObjectField(materialMeta, "a"));
                                jsonObject.put("b", ReflectUtils.getObjectField(materialMeta, "b"));
                                jsonObject.put("c", ReflectUtils.getObjectField(materialMeta, "c"));
                                jsonObject.put("f", ReflectUtils.getObjectField(materialMeta, "f"));
                            }else{
                                // With no material object, "b" comes from field "j", and no "c" is
                                // written.
                                jsonObject.put("b", ReflectUtils.getObjectField(appInfo, "j"));
                                jsonObject.put("f", 0);
                            }
                        } catch (Throwable e) {
                            return null;
                        }
                        break;
                }
            }
            // May be empty when the type or version was not matched. Callers use opt* reads, so an
            // empty object reads as defaults rather than failing.
            return jsonObject;
        }
        /**
         * True only when getAppInfo gives an object whose "c" is a non-empty string. A null ad,
         * null info or empty object all give false.
         */
        boolean isMaterialApk(){
            JSONObject jsonObject = getAppInfo(getCSJAdObj());
            return jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("c"));
        }
    }
    /**
     * Types 3, 4 and 10, and any unknown type, fall to the shared common map.
     */
    private Map<String, CSJBaseADData> _getMap(int daType){
        switch (daType){
            case 6:
            case 9:
                return mMapFullVideoAD;
            case 5:
            case 8:
                return mMapRewardAD;
            case 2:
                return mMapLoadedBanner;
        }
        return mMapLoadedCommon;
    }
    /**
     * Counts entries that pass isMaterialApk. The daType check is needed because 6 and 9, and 5
     * and 8, share one map, so the map alone would mix portrait and landscape entries.
     */
    private int _getCachedApkVideoCnt(int daType){
        int nSize = 0;
        for (Map.Entry<String, CSJBaseADData> adDataEntry: _getMap(daType).entrySet()) {
            CSJBaseADData adData = adDataEntry.getValue();
            if(adData.daType == daType && adData.isMaterialApk())
                nSize++;
        }
        return nSize;
    }
    /**
     * Only looks up the entry; the cache keeps it.
     */
    private CSJBaseADData _getCachedData(int daType, String codeId){
        return _getMap(daType).get(codeId);
    }
    /**
     * Removes and returns the entry. play uses this, so a preloaded ad leaves the cache once it is
     * handed to a player.
     */
    private CSJBaseADData _popCachedData(int daType, String codeId){
        return _getMap(daType).remove(codeId);
    }
    /**
     * Replaces any earlier entry for the same codeId in that map.
     */
    private void _pushCachedData(int daType, String codeId, CSJBaseADData adData){
        _getMap(daType).put(codeId, adData);
    }
    /**
     * Builds a text summary of one cache map for the play event. Example with two entries:
     * "[apk:-1/2]" followed by one line per entry such as "\n  [id1:123,B,C]". Entries whose
     * getAppInfo is null are skipped. An empty info object prints "0,," because optLong and
     * optString fall back to 0 and "".
     */
    private String _dumpPreloadInfo(int daType){
        String info;
        Map<String, CSJBaseADData> map = _getMap(daType);
        info = "[apk:-1/" + map.size() + "]";
        for (Map.Entry<String, CSJBaseADData> adDataEntry: map.entrySet()) {
            CSJBaseADData adData = adDataEntry.getValue();
            JSONObject jsonObject = adData.getAppInfo(adData.getCSJAdObj());
            if(jsonObject != null){
                info += "\n  ["+ adData.codeId + ":" + jsonObject.optLong("l") + "," +
                        jsonObject.optString("b") + "," + jsonObject.optString("c") + "]";
            }
        }
        return info;
    }
    //全屏视频预载
    private void _preloadVideo(int daType, String codeId, IDaCallback callback, String param){
        // param is optional. Only key "t" is read, and missing, empty or malformed JSON leaves the
        // template flag false.
        boolean bTemplateDraw = false;
        try {
            if(param != null && param.length() > 0) {
                JSONObject jsonObject = new JSONObject(param);
                bTemplateDraw = jsonObject.optBoolean("t", false);
            }
        }catch (JSONException e){
            // keep the default
        }
        CSJBaseADData adData = _getCachedData(daType, codeId);
        // The wrapper forwards only load success and failure to the caller. On failure it also
        // removes the cache entry so the next preload starts a fresh load.
        IDaCallback mCallback = new  IDaCallback(){
            @Override
            public void onClick() {}
            @Override
            public void onLoadNativeBaDataSuccess(String strBaData) {}
            @Override
            public void onStartPlay() {}
            @Override
            public void onClose(int closeType, String reason, JSONObject jsonAppInfo) {}
            @Override
            public void onLoadSuccess(JSONObject jsonAppInfo) {
                callback.onLoadSuccess(jsonAppInfo);
            }
            @Override
            public void onLoadFail(String reason) {
                callback.onLoadFail(reason);
                _popCachedData(daType, codeId);
            }
        };
        // A non-expired entry is reused. A ready one answers at once with its app info, and one
        // still loading only swaps its preloadCB to this wrapper, so the earlier caller is no
        // longer notified. An expired entry, or one neither ready nor loading, is replaced below.
        if(adData != null && !adData.isExpired(preloadExpireSec)) {
            if(adData.bReady){
                mCallback.onLoadSuccess(adData.getAppInfo(adData.getCSJAdObj()));
                return;
            }
            if(adData.bLoading){
                adData.preloadCB = mCallback;
                log("hit reload, skip");
                return;
            }
        }
        // Only 5, 6, 8 and 9 reach this helper through preload. 9 and 8 build landscape objects, 6
        // and 5 portrait.
        switch (daType) {
            case 6:
            case 9:
                adData = new CSJFullVideoAD(daType == 9);
                break;
            case 5:
            case 8:
                adData = new CSJRewardAD(daType == 8);
                break;
        }
        // Must be set before preload, which reads bTemplate to decide whether to request an
        // express view size.
        adData.bTemplate = bTemplateDraw;
        adData.codeId = codeId;
        adData.preloadCB = mCallback;
        // Cached before the load starts, so later preload, play or isPreloaded calls see the entry
        // while it loads. It is also what the wrapper's failure handler removes.
        _pushCachedData(daType, codeId, adData);
        adData.preload();
    }
    private void _preloadBanner(String codeId, IDaCallback callback, String param){
        JSONObject jsonObject;
        int imageWidth, imageHeight;
        try {
            // Both "iw" and "ih" are required. Missing or malformed values close the caller with
            // type 8 instead of calling onLoadFail, and nothing is cached.
            jsonObject = new JSONObject(param);
            imageWidth = jsonObject.getInt("iw");
            imageHeight = jsonObject.getInt("ih");
        }catch (JSONException e){
            callback.onClose(8,"参数异常", null);
            return;
        }
        IDaCallback mCallback = new  IDaCallback(){
            @Override
            public void onClick() {}
            @Override
            public void onStartPlay() {}
            @Override
            public void onClose(int closeType, String reason, JSONObject jsonAppInfo) {}
            @Override
            public void onLoadNativeBaDataSuccess(String strBaData) {}
            @Override
            public void onLoadSuccess(JSONObject jsonAppInfo) {
                callback.onLoadSuccess(jsonAppInfo);
            }
            @Override
            public void onLoadFail(String reason) {
                callback.onLoadFail(reason);
                _popCachedData(2, codeId);
            }
        };
        // The cast holds because the map for type 2 only receives CSJBannerAD objects from the
        // banner paths.
        CSJBannerAD adData = (CSJBannerAD) _getCachedData(2, codeId);
        if(adData != null && !adData.isExpired(preloadExpireSec)) {
            if(adData.bReady){
                mCallback.onLoadSuccess(adData.getAppInfo(adData.getCSJAdObj()));
                return;
            }
            if(adData.bLoading){
                adData.preloadCB = mCallback;
                log("hit reload, skip");
                return;
            }
        }
        adData = new CSJBannerAD();
        adData.codeId = codeId;
        adData.preloadCB = mCallback;
        _pushCachedData(2, codeId, adData);
        // iw and ih only set the aspect ratio of the requested size. The width always comes from
        // the screen (see CSJBannerAD.preload).
        adData.preload(imageWidth, imageHeight);
    }
    private void _preloadNativeExpress(String codeId, IDaCallback callback, String param){
        JSONObject jsonObject;
        int width, height;
        try {
            jsonObject = new JSONObject(param);
            // "w" and "h" are both required and are passed to the SDK unchanged as the accepted
            // express size.
            width = jsonObject.getInt("w");
            height = jsonObject.getInt("h");
        }catch (JSONException e){
            callback.onClose(8,"参数异常", null);
            return;
        }
        IDaCallback mCallback = new  IDaCallback(){
            @Override
            public void onClick() {}
            @Override
            public void onStartPlay() {}
            @Override
            public void onClose(int closeType, String reason, JSONObject jsonAppInfo) {}
            @Override
            public void onLoadNativeBaDataSuccess(String strBaData) {}
            @Override
            public void onLoadSuccess(JSONObject jsonAppInfo) {
                callback.onLoadSuccess(jsonAppInfo);
            }
            @Override
            public void onLoadFail(String reason) {
                callback.onLoadFail(reason);
                _popCachedData(10, codeId);
            }
        };
        CSJBaseADData adData = _getCachedData(10, codeId);
        if(adData != null && !adData.isExpired(preloadExpireSec)){
            if(adData.bReady){
                // The ready branch reports straight to the caller's callback. The result is the
                // same as through the wrapper, whose success handler only forwards.
                callback.onLoadSuccess(adData.getAppInfo(adData.getCSJAdObj()));
                return;
            }
            if(adData.bLoading){
                adData.preloadCB = mCallback;
                log("hit reload, skip");
                return;
            }
        }
        adData = new CSJExpressAD();
        adData.codeId = codeId;
        adData.preloadCB = mCallback;
        _pushCachedData(10, codeId, adData);
        adData.preload(width, height);
    }
    private void _preloadInteraction(String codeId, IDaCallback callback, String param){
        JSONObject jsonObject;
        int width;
        try {
            jsonObject = new JSONObject(param);
            // Only "w" is read. The height is passed as 0 to the load below.
            width = jsonObject.getInt("w");
        }catch (JSONException e){
            callback.onClose(8,"参数异常", null);
            return;
        }
        IDaCallback mCallback = new  IDaCallback(){
            @Override
            public void onClick() {}
            @Override
            public void onStartPlay() {}
            @Override
            public void onClose(int closeType, String reason, JSONObject jsonAppInfo) {}
            @Override
            public void onLoadNativeBaDataSuccess(String strBaData) {}
            @Override
            public void onLoadSuccess(JSONObject jsonAppInfo) {
                callback.onLoadSuccess(jsonAppInfo);
            }
            @Override
            public void onLoadFail(String reason) {
                callback.onLoadFail(reason);
                _popCachedData(3, codeId);
            }
        };
        CSJBaseADData adData = _getCachedData(3, codeId);
        if(adData != null && !adData.isExpired(preloadExpireSec)) {
            if(adData.bReady){
                callback.onLoadSuccess(adData.getAppInfo(adData.getCSJAdObj()));
                return;
            }
            if(adData.bLoading){
                adData.preloadCB = mCallback;
                log("hit reload, skip");
                return;
            }
        }
        adData = new CSJInteractionExpressAD();
        adData.codeId = codeId;
        adData.preloadCB = mCallback;
        _pushCachedData(3, codeId, adData);
        adData.preload(width, 0);
    }
    /**
     * Splash preloads take no parameters. The image size comes from the screen size in
     * CSJSplashAD.preload.
     */
    private void _preloadSplash(String codeId, IDaCallback callback){
        CSJBaseADData adData = _getCachedData(4, codeId);
        IDaCallback mCallback = new  IDaCallback(){
            @Override
            public void onClick() {}
            @Override
            public void onLoadNativeBaDataSuccess(String strBaData) {

            }
            @Override
            public void onStartPlay() {}
            @Override
            public void onClose(int closeType, String reason, JSONObject jsonAppInfo) {}
            @Override
            public void onLoadSuccess(JSONObject jsonAppInfo) {
                callback.onLoadSuccess(jsonAppInfo);
            }
            @Override
            public void onLoadFail(String reason) {
                callback.onLoadFail(reason);
                _popCachedData(4, codeId);
            }
        };
        if(adData != null && !adData.isExpired(preloadExpireSec)) {
            if(adData.bReady){
                callback.onLoadSuccess(adData.getAppInfo(adData.getCSJAdObj()));
                return;
            }
            if(adData.bLoading){
                adData.preloadCB = mCallback;
                log("hit reload, skip");
                return;
            }
        }
        adData = new CSJSplashAD();
        adData.codeId = codeId;
        adData.preloadCB = mCallback;
        _pushCachedData(4, codeId, adData);
        adData.preload();
    }
    @Override
    public void preload(int daType, String codeId, IDaCallback callback, String param){
        log("preload:" + codeId + " type:" + daType);
        switch (daType) {
            case 4:
                _preloadSplash(codeId, callback);
                break;
            case 2:
                _preloadBanner(codeId, callback, param);
                break;
            case 3:
                _preloadInteraction(codeId, callback, param);
                break;
            case 10:
                _preloadNativeExpress(codeId, callback, param);
                break;
            case 5:
            case 8:
            case 6:
            case 9:
                _preloadVideo(daType, codeId, callback, param);
                break;
            default:
                callback.onLoadFail("not support");
                break;
        }
    }
    //全屏视频播放
    private void _playVideo(int daType, String codeId, IDaCallback callback, int pid, String param){
        // Same "t" handling as in _preloadVideo. The flag is applied to the object below, so a
        // reused preloaded ad takes on this call's setting.
        boolean bTemplateDraw = false;
        try {
            if(param != null && param.length() > 0) {
                JSONObject jsonObject = new JSONObject(param);
                bTemplateDraw = jsonObject.optBoolean("t", false);
            }
        }catch (JSONException e){
            // keep the default
        }

        // Removing the entry here consumes the preload whether or not it has finished. Later
        // preloads for this codeId start a new load.
        CSJBaseADData adData = _popCachedData(daType, codeId);
        if (adData == null) {
            // No cached entry, so a new ad object of the right orientation is built and loaded
            // below.
            switch (daType) {
                case 6:
                case 9:
                    adData = new CSJFullVideoAD(daType == 9);
                    break;
                case 5:
                case 8:
                    adData = new CSJRewardAD(daType == 8);
                    break;
            }
        }
        // Switching from preloadCB to playCB makes a load still in progress report to the player.
        // Every completion path checks playCB first and calls play().
        adData.codeId = codeId;
        adData.playCB = callback;
        adData.preloadCB = null;
        adData.pid = pid;
        adData.bTemplate = bTemplateDraw;
        // Recomputed from the type: 9 and 8 are landscape, so a reused object gets the orientation
        // of this request. The orientation is only read by the next preload.
        adData.bLandscape = (daType == 9 || daType == 8);
        // Taken after the entry was removed, so the summary lists only the other ads still cached
        // for this map.
        adData.preloadInfo = _dumpPreloadInfo(daType);
        // The event is sent before the ad is shown or loaded, so it fires even when the load later
        // fails.
        EVHelper.sendSSRewardVideoEvent(101, "p", adData);
        // Three cases: a ready ad plays now; one still loading is left alone and plays when its
        // load completes; an idle one starts a load that plays on arrival.
        if (!adData.bReady) {
            if (!adData.bLoading) {
                adData.preload();
            } else {
                log("hit reload, do nothing");
            }
        }else{
            adData.play();
        }
    }
    private void _playBanner(int daType, String codeId, IDaCallback callback, String param, int pid){
        // Runs before the parameters are checked. Any banner, express or splash on screen is
        // closed with type 2 "close" even when this request is then rejected.
        hideExpressAd();
        JSONObject jsonObject;
        int imageWidth, imageHeight, intervalTime, pos;
        boolean closeEnable;
        // Requires "iw", "ih", "it", "pos" and "ce". Any missing key closes the caller with type
        // 8, and no banner is tracked.
        try {
            jsonObject = new JSONObject(param);
            imageWidth= jsonObject.getInt("iw");
            imageHeight = jsonObject.getInt("ih");
            intervalTime = jsonObject.getInt("it");
            pos = jsonObject.getInt("pos");
            closeEnable = jsonObject.getBoolean("ce");
        }catch (JSONException e){
            callback.onClose(8,"参数异常", null);
            return;
        }
        CSJBannerAD adData = (CSJBannerAD) _popCachedData(daType, codeId);
        if(adData == null)
            adData = new CSJBannerAD();
        // Tracked before the load finishes, so hideExpressAd can close and destroy this banner
        // even while it is still loading.
        mShowingBanner = adData;

        adData.codeId = codeId;
        adData.playCB = callback;
        adData.preloadCB = null;
        adData.pid = pid;
        // intervalTime, closeEnable and pos are stored for play(). pos and the interval are read
        // there; closeEnable is stored only.
        adData.intervalTime = intervalTime;
        adData.closeEnable = closeEnable;
        adData.pos = pos;
        if(!adData.bReady) {
            if (!adData.bLoading) {
                adData.preload(imageWidth, imageHeight);
            } else {
                log("hit reload, do nothing");
            }
        }else{
            adData.play();
        }
    }
    private void _playNativeExpress(int daType, String codeId, IDaCallback callback, String param, int pid){
        // A native express ad takes the shared container, so whatever was showing is closed first,
        // as for banners.
        hideExpressAd();
        JSONObject jsonObject;
        int y, x, width, height;
        try {
            jsonObject = new JSONObject(param);
            x = jsonObject.getInt("x");
            y = jsonObject.getInt("y");
            width  = jsonObject.getInt("w");
            height = jsonObject.getInt("h");
        }catch (JSONException e){
            callback.onClose(8,"参数异常", null);
            return;
        }
        CSJExpressAD adData = (CSJExpressAD)_popCachedData(daType, codeId);
        if(adData == null){
            adData = new CSJExpressAD();
        }
        mShowingExpress = adData;

        adData.codeId = codeId;
        adData.playCB = callback;
        adData.preloadCB = null;
        adData.pid = pid;
        // "x" and "y" are converted with DAConfig.dpToPx and later become the view's left and top
        // margins.
        adData.posX = DAConfig.dpToPx(x);
        adData.posY = DAConfig.dpToPx(y);
        if(!adData.bReady) {
            if (!adData.bLoading) {
                adData.preload(width, height);
            } else {
                log("hit reload, do nothing");
            }
        }else{
            adData.play();
        }
    }
    /**
     * Interaction ads do not use the shared container and have no showing field, so hideExpressAd
     * and closePlay do not close them.
     */
    private void _playInteraction(String codeId, IDaCallback callback, String param, int pid){
        JSONObject jsonData;
        int width;
        try {
            jsonData = new JSONObject(param);
            width = jsonData.getInt("w");
        }catch (JSONException e){
            callback.onClose(8,"参数异常", null);
            return;
        }
        // The cast holds because type 3 entries are only created as CSJInteractionExpressAD by the
        // interaction paths.
        CSJInteractionExpressAD adData = (CSJInteractionExpressAD) _popCachedData(3, codeId);
        if(adData == null){
            adData = new CSJInteractionExpressAD();
        }
        adData.codeId = codeId;
        adData.playCB = callback;
        adData.preloadCB = null;
        adData.pid = pid;

        if(!adData.bReady) {
            if (!adData.bLoading) {
                adData.preload(width, 0);
            } else {
                log("hit reload, do nothing");
            }
        }else{
            adData.play();
        }
    }
    /**
     * Only one splash can be shown at a time. A second request gets close type 7 "busy" until
     * hideExpressAd, or a failed load of the splash, clears mShowingSplash.
     */
    private void _playSplash(String codeId, IDaCallback callback, int pid){
        if(mShowingSplash != null){
            callback.onClose(7, "busy", null);
            return;
        }
        // The web view is paused for the splash and resumed in the wrapper's onClose. Any close,
        // including a failed load closed with type 4, brings it back.
        if (mActivity != null && mActivity.mWebView != null) {
            mActivity.mWebView.onPause();
        }
        CSJSplashAD adData = (CSJSplashAD) _popCachedData(4, codeId);
        if(adData == null){
            adData = new CSJSplashAD();
        }
        // Set before loading so that a second splash request is rejected as busy while this one is
        // still loading.
        mShowingSplash = adData;


        adData.codeId = codeId;
        // Forwards every event to the caller. onClose also resumes the web view paused above, so
        // all ways a splash ends undo the pause.
        adData.playCB = new IDaCallback() {
            @Override
            public void onClick() {
                callback.onClick();
            }

            @Override
            public void onLoadNativeBaDataSuccess(String strBaData) {

            }

            @Override
            public void onLoadSuccess(JSONObject jsonAppInfo) {
                callback.onLoadSuccess(jsonAppInfo);
            }

            @Override
            public void onLoadFail(String reason) {
                callback.onLoadFail(reason);
            }

            @Override
            public void onStartPlay() {
                callback.onStartPlay();
            }

            @Override
            public void onClose(int closeType, String reason, JSONObject jsonAppInfo) {
                callback.onClose(closeType, reason, jsonAppInfo);

                if (mActivity != null && mActivity.mWebView != null) {
                    mActivity.mWebView.onResume();
                }
            }
        };
        adData.preloadCB = null;
        adData.pid = pid;
        // Tells onSplashAdLoad to play as soon as the ad arrives instead of reporting a preload
        // success.
        adData.bPlaying = true;

        if(!adData.bReady) {
            if (!adData.bLoading) {
                adData.preload();
            } else {
                log("hit reload, do nothing");
            }
        }else{
            adData.play();
        }
    }
    @Override
    public void play(int daType, String codeId, IDaCallback callback, String param, int pid){
        log("play:" + codeId);
        switch (daType) {
            case 4:
                _playSplash(codeId, callback, pid);
                break;
            case 2:
                _playBanner(daType, codeId, callback, param, pid);
                break;
            case 3:
                _playInteraction(codeId, callback, param, pid);
                break;
            case 10:
                _playNativeExpress(daType, codeId, callback, param, pid);
                break;
            case 5:
            case 8:
            case 6:
            case 9:
                _playVideo(daType, codeId, callback, pid, param);
                break;
            default:
                callback.onLoadFail("not support");
                break;
        }
    }
    @Override
    public void closePlay(){
        // Closes and removes whatever occupies the shared container. Interaction, full-screen and
        // reward ads are not affected.
        hideExpressAd();
    }

    @Override
    public boolean isPreloaded(int daType, String codeId) {
        // An expired entry is removed and reported as not preloaded. Otherwise the answer is
        // bReady, so an entry that is still loading gives false.
        CSJBaseADData adData = _getCachedData(daType, codeId);
        if(adData != null) {
            if(adData.isExpired(preloadExpireSec)){
                _popCachedData(daType, codeId);
                return false;
            }
            return adData.bReady;
        }else{
            // The same message is logged for a missing entry of any type.
            log("check splash null");
            return false;
        }
    }

    /**
     * Reports download progress to DAManager for one play's pid. Event ids 3, 4 and 6 are sent at
     * most once per listener instance, while 7 is sent on every failure. Each play attaches a new
     * listener, so the once-only flags reset with each show.
     */
    private static class MyDownloadListener extends DACSJEvtJHelper.CSJEvtTTAppDownloadListener{
        private int mPid;
        private boolean hasDownload = false;
        private boolean hasDownloadFinish = false;
        private boolean hasInstalled = false;
        MyDownloadListener(int pid){
            mPid = pid;
        }
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if(!hasDownload){
                hasDownload = true;
                DAManager.getInstance().onEvent(mPid, 3, appName);
            }
            // The superclass handler is called after the event in every override, so its own
            // handling still runs.
            super.onDownloadActive(totalBytes, currBytes, fileName, appName);
        }
        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            super.onDownloadPaused(totalBytes, currBytes, fileName, appName);
        }
        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            DAManager.getInstance().onEvent(mPid, 7, appName);
            super.onDownloadFailed(totalBytes, currBytes, fileName, appName);

        }
        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if(!hasDownloadFinish){
                hasDownloadFinish = true;
                DAManager.getInstance().onEvent(mPid, 4, appName);
            }
            super.onDownloadFinished(totalBytes, fileName, appName);
        }
        @Override
        public void onInstalled(String fileName, String appName) {
            if(!hasInstalled){
                hasInstalled = true;
                DAManager.getInstance().onEvent(mPid, 6, appName);
            }
            super.onInstalled(fileName, appName);
        }
        @Override
        public void onIdle() {}
    }
    /**
     * Native express ad. Unlike banner and interaction ads, it becomes ready only after render
     * succeeds, not when the load returns.
     */
    private class CSJExpressAD extends DACSJEvtJHelper.CSJEvtExpressAD{
        /**
         * Pixel offsets set by _playNativeExpress and used as margins in play.
         */
        int posX, posY;
        CSJExpressAD(){
            super(10);
        }
        TTNativeExpressAd csjAdObj;
        /**
         * playCB takes priority over preloadCB. Each is cleared after one call, so a failure is
         * reported at most once.
         */
        private void _preLoadFail(String err){
            bReady = false;
            bLoading = false;
            if(playCB != null){
                playCB.onLoadFail(err);
                playCB = null;
            }else if(preloadCB != null){
                preloadCB.onLoadFail(err);
                preloadCB = null;
            }
        }
        /**
         * On success a pending player gets play() and the container view. Otherwise the preloader
         * gets the app info once.
         */
        private void _preloadSucc(){
            bReady = true;
            bLoading = false;
            if(playCB != null){
                play();
            }else if(preloadCB != null){
                preloadCB.onLoadSuccess(getAppInfo(csjAdObj));
                preloadCB = null;
            }
        }
        @Override
        void preload(int width, int height) {
            // The flags and loadTs are set before the request. isExpired presumably measures from
            // loadTs; it is not shown.
            bLoading = true;
            bReady = false;
            loadTs = System.currentTimeMillis();
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height)
                    .build();

            mTTAdNative.loadNativeExpressAd(adSlot, this);
        }
        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            log("expressAd fail:" + message);
            _preLoadFail(message);
        }
        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            super.onNativeExpressAdLoad(ads);
            log("loadNativeExpressAd succ:" + codeId);
            // An empty or null list counts as a failure with the message "null".
            if (ads == null || ads.size() == 0) {
                _preLoadFail("null");
                return;
            }
            // Only the first ad is used, matching the ad count of 1 requested.
            csjAdObj = ads.get(0);
            csjAdObj.setExpressInteractionListener(new DACSJEvtJHelper.CSJEvtExpressAdInteractionListener(){
                @Override
                public void onAdClicked(View view, int type) {
                    super.onAdClicked(view, type);
                    log("express onAdClicked:");
                    if (playCB != null) {
                        playCB.onClick();
                        DAManager.getInstance().onEvent(pid, 1, null);
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    super.onAdShow(view, type);
                    log("express onAdShow:");
                    if (playCB != null) {
                        playCB.onStartPlay();
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    super.onRenderFail(view, msg, code);
                    log("express onRenderFail:" + msg);
                    _preLoadFail(msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    super.onRenderSuccess(view, width, height);
                    log("express onRenderSuccess " + width + "x" + height);
                    _preloadSucc();
                }
            });
            // A dislike choice sends event 2 with the chosen text, then closes the player with
            // type 2 and the text prefixed by "dislike:".
            csjAdObj.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    log("dislike pos:" + position + " value:" + value);
                    DAManager.getInstance().onEvent(pid, 2, value);
                    if(playCB != null) {
                        playCB.onClose(2, "dislike:" + value, getAppInfo(csjAdObj));
                        playCB = null;
                    }
                    // playCB was already cleared above, so the hideExpressAd pass does not send
                    // this ad a second close.
                    hideExpressAd();
                }

                @Override
                public void onCancel() {
                    log("dislike TTNativeExpressAd onCancel");
                }

                @Override
                public void onRefuse() {
                    log("dislike TTNativeExpressAd onRefuse");
                }
            });
            csjAdObj.setDownloadListener(new MyDownloadListener(pid));
            // Rendering drives the listener above; readiness and any waiting play come from
            // onRenderSuccess.
            csjAdObj.render();
        }
        @Override
        Object getCSJAdObj() {
            return csjAdObj;
        }
        @Override
        void play() {
            // The view is placed at the converted posX and posY offsets.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = posX;
            layoutParams.topMargin = posY;
            // The container is reset with these params before the ad view is added, so an earlier
            // view in it is removed.
            initExpressAdContainer(layoutParams);
            showExpressAd(csjAdObj.getExpressAdView());
        }
    }
    /**
     * Banner ad. It is ready once the load returns, and rendering and display happen in play().
     */
    private class CSJBannerAD extends DACSJEvtJHelper.CSJEvtBannerExpressAD{
        int intervalTime;
        boolean closeEnable;
        int pos;
        TTNativeExpressAd csjAdObj;
        CSJBannerAD(){
            super(2);
        }
        @Override
        void preload(int width, int height) {
            bLoading = true;
            bReady = false;
            loadTs = System.currentTimeMillis();
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(DAConfig.screenWidth / DAConfig.mDensity, DAConfig.screenWidth*height/width/DAConfig.mDensity)
                    .build();

            mTTAdNative.loadBannerExpressAd(adSlot, this);
        }
        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            log("banner fail:" + message);
            // Same priority as elsewhere: the player is told first, then the preloader, and each
            // callback fires once.
            bReady = false;
            bLoading = false;
            if(playCB != null){
                playCB.onLoadFail(message);
                playCB = null;
            }else if(preloadCB != null){
                preloadCB.onLoadFail(message);
                preloadCB = null;
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            super.onNativeExpressAdLoad(ads);
            bReady = true;
            bLoading = false;
            log("loadNativeExpressAd succ:" + codeId);
            // An empty result still ends the load, and the waiting player or preloader is failed
            // with "null".
            if(ads == null || ads.size() == 0){
                if(playCB != null){
                    playCB.onLoadFail("null");
                    playCB = null;
                }else if(preloadCB != null){
                    preloadCB.onLoadFail("null");
                    preloadCB = null;
                }
                return;
            }
            csjAdObj = ads.get(0);
            // A waiting player gets the banner at once; a preload only reports the app info.
            if(playCB != null){
                play();
            }else if(preloadCB != null){
                preloadCB.onLoadSuccess(getAppInfo(csjAdObj));
                preloadCB = null;
            }
        }
        @Override
        Object getCSJAdObj() {
            return csjAdObj;
        }
        @Override
        void play() {
            // pos 0 puts the banner at the bottom, and any other value puts it at the top.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = pos == 0 ? Gravity.BOTTOM : Gravity.TOP;
            initExpressAdContainer(layoutParams);
            // The interval is only applied between 30 and 120 seconds and is converted to
            // milliseconds; for example 45 becomes 45000. A value outside that range leaves the
            // SDK's own interval.
            if(intervalTime >= 30 && intervalTime <= 120)
                csjAdObj.setSlideIntervalTime(intervalTime * 1000);
            csjAdObj.setExpressInteractionListener(new DACSJEvtJHelper.CSJEvtBannerExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    super.onAdClicked(view, type);
                    log("banner onAdClicked:");
                    if(playCB != null) {
                        playCB.onClick();
                        DAManager.getInstance().onEvent(pid, 1, null);
                    }
                }
                @Override
                public void onAdShow(View view, int type) {
                    super.onAdShow(view, type);
                    log("banner onAdShow:");
                    if(playCB != null) {
                        playCB.onStartPlay();
                    }
                }
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    super.onRenderFail(view, msg, code);
                    log("banner onRenderFail:" + msg);
                    // A render failure closes the player with type 7 and removes the container,
                    // but only while the player is still attached.
                    if(playCB != null) {
                        playCB.onClose(7, msg, null);
                        playCB = null;
                        hideExpressAd();
                    }
                }
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    super.onRenderSuccess(view, width, height);
                    log("banner onRenderSuccess");
                    if (playCB != null) {
                        // The rendered view is added only while a player is attached, so a banner
                        // already closed by hideExpressAd is not shown again.
                        showExpressAd(view);
                    }
                }
            });
            // Same dislike handling as the native express ad: event 2, close type 2, then
            // hideExpressAd.
            csjAdObj.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    log("dislike pos:" + position + " value:" + value);
                    DAManager.getInstance().onEvent(pid, 2, value);
                    if(playCB != null) {
                        playCB.onClose(2, "dislike:" + value, getAppInfo(csjAdObj));
                        playCB = null;
                    }
                    hideExpressAd();
                }
                @Override
                public void onCancel() {
                    log("dislike TTNativeExpressAd onCancel");
                }
                @Override
                public void onRefuse() {
                    log("dislike TTNativeExpressAd onRefuse");
                }
            });
            csjAdObj.setDownloadListener(new MyDownloadListener(pid));
            csjAdObj.render();
        }
    }
    /**
     * Interaction ad. The SDK shows it over mActivity rather than in the shared container.
     */
    private class CSJInteractionExpressAD extends DACSJEvtJHelper.CSJEvtInteractionExpressAD{
        TTNativeExpressAd csjAdObj;
        CSJInteractionExpressAD(){
            super(3);
        }
        @Override
        void preload(int width, int height) {
            bLoading = true;
            bReady = false;
            loadTs = System.currentTimeMillis();
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height)
                    .build();

            mTTAdNative.loadInteractionExpressAd(adSlot, this);
        }
        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            log("interaction fail:" + message);
            bReady = false;
            bLoading = false;
            if(playCB != null){
                playCB.onLoadFail(message);
                playCB = null;
            }else if(preloadCB != null){
                preloadCB.onLoadFail(message);
                preloadCB = null;
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            super.onNativeExpressAdLoad(ads);
            // Marked ready as soon as the load returns; rendering waits for play().
            bReady = true;
            bLoading = false;
            log("loadNativeExpressAd succ:" + codeId);
            if(ads == null || ads.size() == 0){
                if(playCB != null){
                    playCB.onLoadFail("null");
                    playCB = null;
                }else if(preloadCB != null){
                    preloadCB.onLoadFail("null");
                    preloadCB = null;
                }
                return;
            }
            csjAdObj = ads.get(0);
            if(playCB != null){
                play();
            }else if(preloadCB != null){
                preloadCB.onLoadSuccess(getAppInfo(csjAdObj));
                preloadCB = null;
            }
        }
        @Override
        Object getCSJAdObj() {
            return csjAdObj;
        }
        @Override
        void play() {
            // Listeners are attached in play, so a preloaded interaction ad renders only once
            // someone plays it.
            csjAdObj.setExpressInteractionListener(new DACSJEvtJHelper.CSJEvtInteractionExpressAdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    super.onAdDismiss();
                    log("Interaction onAdDismiss:");
                    if(playCB != null) {
                        // A dismiss closes the player with type 2 and an empty reason.
                        playCB.onClose(2, "", getAppInfo(csjAdObj));
                        playCB = null;
                    }
                }
                @Override
                public void onAdClicked(View view, int type) {
                    super.onAdClicked(view, type);
                    log("Interaction onAdClicked:");
                    if(playCB != null) {
                        playCB.onClick();
                        // A click both reports the click and closes the player with type 2, so a
                        // dismiss that follows finds playCB null and sends nothing.
                        playCB.onClose(2, "", getAppInfo(csjAdObj));
                        playCB = null;
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    super.onAdShow(view, type);
                    log("Interaction onAdShow:");
                    if(playCB != null) {
                        playCB.onStartPlay();
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    super.onRenderFail(view, msg, code);
                    log("Interaction onRenderFail:" + msg);
                    if(playCB != null) {
                        // Render failure closes with type 7 and no app info.
                        playCB.onClose(7, msg, null);
                        playCB = null;
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    super.onRenderSuccess(view, width, height);
                    log("Interaction onRenderSuccess");
                    if (playCB != null) {
                        // The ad is shown only if no close has cleared the player during
                        // rendering.
                        csjAdObj.showInteractionExpressAd(mActivity);
                    }
                }
            });
            // The download listener is attached only when the SDK reports interaction type 4.
            if(csjAdObj.getInteractionType() == 4)
                csjAdObj.setDownloadListener(new MyDownloadListener(pid));
            csjAdObj.render();
        }
    }
    /**
     * Full-screen video ad. The landscape flag comes from the constructor and is applied at load
     * time as the SDK orientation.
     */
    private class CSJFullVideoAD extends DACSJEvtJHelper.CSJEvtFullVideoAD{
        TTFullScreenVideoAd csjAdObj;
        CSJFullVideoAD(boolean landscape){
            super(landscape);
            bLandscape = landscape;
        }
        @Override
        void preload() {
            // Orientation 2 is requested for landscape and 1 otherwise. The template flag adds a
            // 500 by 500 express size.
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setOrientation(bLandscape ? 2 : 1);
            if(bTemplate)
                builder.setExpressViewAcceptedSize(500, 500);
            AdSlot adSlot = builder.build();
            bLoading = true;
            bReady = false;
            // loadTs is taken before the request and is also reported by the load-time events
            // below.
            loadTs = System.currentTimeMillis();
            mTTAdNative.loadFullScreenVideoAd(adSlot, new DACSJEvtJHelper.CSJEvtFullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    log("fullVideoAd load err code:" + code + " msg:" + msg);
                    bReady = false;
                    bLoading = false;
                    if(playCB != null){
                        playCB.onLoadFail(msg);
                        playCB = null;
                    }else if(preloadCB != null){
                        preloadCB.onLoadFail(msg);
                        preloadCB = null;
                    }
                }
                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    super.onFullScreenVideoAdLoad(ad);
                    log("fullVideoAd load: " + getAppInfo(ad));
                    // Load success is reported to DAManager with the start time, and video caching
                    // is reported separately under "fullvideoLoad".
                    DAManager.onLoadEvent("fullLoad", loadTs);
                    bReady = true;
                    bLoading = false;
                    csjAdObj = ad;
                    // Clearing bLoading here stops the watchdog below from also reporting this
                    // load as timed out.
                    if(playCB != null){
                        play();
                    }else if(preloadCB != null){
                        preloadCB.onLoadSuccess(getAppInfo(csjAdObj));
                        preloadCB = null;
                    }
                }

                @Override
                public void onFullScreenVideoCached() {
                    super.onFullScreenVideoCached();
                    log("fullVideoAd onFullScreenVideoCached");
                    DAManager.onLoadEvent("fullvideoLoad", loadTs);
                }
            });
            // A watchdog runs after preloadTimeoutSec seconds. If the load is still running it
            // stops waiting: a pending play is closed with type 5, and a pending preload fails
            // with "timeout". A load result that arrives later still runs the success path.
            DAManager.getInstance().getHandler().postDelayed(()->{
                if(bLoading){
                    bLoading = false;
                    bReady = false;
                    if(playCB != null) {
                        log("timeout playing:" + codeId);
                        playCB.onClose(5, "", null);
                        playCB = null;
                        preloadCB = null;
                    }else if(preloadCB != null){
                        log("timeout preload:" + codeId);
                        preloadCB.onLoadFail("timeout");
                        preloadCB = null;
                    }
                }
            }, preloadTimeoutSec*1000);
        }
        @Override
        Object getCSJAdObj() {
            return csjAdObj;
        }
        @Override
        void play() {
            // Does nothing without a player. With no loaded ad object the player is closed with
            // type 8 "err state".
            if (playCB != null) {
                if(csjAdObj == null){
                    playCB.onClose(8, "err state", null);
                    playCB = null;
                }else {
                    // This object is its own interaction listener, so the onAd* methods below
                    // receive the playback events.
                    csjAdObj.setFullScreenVideoAdInteractionListener(this);
                    csjAdObj.setDownloadListener(new MyDownloadListener(pid));
                    csjAdObj.showFullScreenVideoAd(mActivity);
                }
            }
        }
        @Override
        public void onAdShow() {
            super.onAdShow();
            log("fullVideoAd onAdShow");
            // bShow lets onAdClose tell an ad that was shown but neither finished nor skipped
            // apart from one that never showed.
            bShow = true;
            if(playCB != null){
                playCB.onStartPlay();
            }
        }
        @Override
        public void onAdVideoBarClick() {
            super.onAdVideoBarClick();
            log("fullVideoAd onAdVideoBarClick");
            // The click event goes to DAManager even when no player is attached.
            DAManager.getInstance().onEvent(pid, 1, null);
            if(playCB != null){
                playCB.onClick();
            }
        }

        @Override
        public void onAdClose() {
            super.onAdClose();
            log("fullVideoAd onAdClose");
            if(playCB != null){
                // The close type is chosen in priority order: skipped gives 3, else finished gives
                // 2, else shown gives 7, else 4. An ad that was skipped and then reached its end
                // still closes as 3.
                int closeType = 4;
                if(bCancel)
                    closeType = 3;
                else if(bComplete)
                    closeType = 2;
                else if(bShow)
                    closeType = 7;
                playCB.onClose(closeType, "", getAppInfo(csjAdObj));
                playCB = null;
            }
        }
        @Override
        public void onVideoComplete() {
            super.onVideoComplete();
            bComplete = true;
            log("fullVideoAd onVideoComplete");
        }

        @Override
        public void onSkippedVideo() {
            super.onSkippedVideo();
            bCancel = true;
            log("fullVideoAd onSkippedVideo");
        }
    }
    /**
     * Reward video ad. Same flow as the full-screen ad, with reward verification added.
     */
    private class CSJRewardAD extends DACSJEvtJHelper.CSJEvtRewardAD{
        TTRewardVideoAd csjAdObj;
        CSJRewardAD(boolean landscape){
            super(landscape);
            bLandscape = landscape;
        }
        @Override
        void preload() {
            // The SDK's user id is set from XFramework.getDeviceUUID for each reward load.
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setUserID(XFramework.getDeviceUUID())
                    .setOrientation(bLandscape ? 2 : 1);
            if (bTemplate)
                builder.setExpressViewAcceptedSize(500, 500);
            AdSlot adSlot = builder.build();
            bLoading = true;
            bReady = false;
            loadTs = System.currentTimeMillis();
            mTTAdNative.loadRewardVideoAd(adSlot, new DACSJEvtJHelper.CSJEvtRewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    log("rewardVideoAd:" + codeId + " load err code:" + code + " msg:" + msg);
                    bReady = false;
                    bLoading = false;
                    if(playCB != null){
                        playCB.onLoadFail(msg);
                        playCB = null;
                    }else if(preloadCB != null){
                        preloadCB.onLoadFail(msg);
                        preloadCB = null;
                    }
                }

                @Override
                public void onRewardVideoCached() {
                    super.onRewardVideoCached();
                    log("rewardVideoAd:" + codeId + " onRewardVideoCached");
                    DAManager.onLoadEvent("rewardvideoLoad", loadTs);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    super.onRewardVideoAdLoad(ad);
                    log("rewardVideoAd:" + codeId + " load: " + getAppInfo(ad));
                    DAManager.onLoadEvent("rewardLoad", loadTs);
                    bReady = true;
                    bLoading = false;
                    csjAdObj = ad;
                    if (playCB != null) {
                        play();
                    }else if(preloadCB != null){
                        preloadCB.onLoadSuccess(getAppInfo(csjAdObj));
                        preloadCB = null;
                    }
                }
            });
            // Same watchdog as in the full-screen ad. Each preload call posts its own check, and a
            // check from an earlier call also sees bLoading set by a later load.
            DAManager.getInstance().getHandler().postDelayed(()->{
                if(bLoading){
                    bLoading = false;
                    bReady = false;
                    if(playCB != null) {
                        log("timeout playing:" + codeId);
                        playCB.onClose(5, "", null);
                        playCB = null;
                        preloadCB = null;
                    }else if(preloadCB != null){
                        log("timeout preload:" + codeId);
                        preloadCB.onLoadFail("timeout");
                        preloadCB = null;
                    }
                }
            }, preloadTimeoutSec*1000);
        }
        @Override
        Object getCSJAdObj() {
            return csjAdObj;
        }
        @Override
        void play() {
            if (playCB != null) {
                if(csjAdObj == null){
                    playCB.onClose(8, "err state", null);
                    playCB = null;
                }else {
                    // As with the full-screen ad, this object receives the playback callbacks.
                    csjAdObj.setRewardAdInteractionListener(this);
                    csjAdObj.setDownloadListener(new MyDownloadListener(pid));
                    csjAdObj.showRewardVideoAd(mActivity);
                }
            }
        }
        @Override
        public void onAdShow() {
            super.onAdShow();
            bShow = true;
            if(playCB != null){
                playCB.onStartPlay();
            }
            log("rewardVideoAd:" + codeId + " show");
        }
        @Override
        public void onAdVideoBarClick() {
            super.onAdVideoBarClick();
            log("rewardVideoAd:" + codeId + " bar click");
            DAManager.getInstance().onEvent(pid, 1, null);
            if(playCB != null){
                playCB.onClick();
            }
        }
        @Override
        public void onAdClose() {
            super.onAdClose();
            log("rewardVideoAd:" + codeId + " close bComplete:" + bComplete + " bCancel:" + bCancel);
            if(playCB != null){
                // Same priority as the full-screen ad. A verified reward also sets bComplete, so
                // it closes as 2 unless the ad was skipped.
                int closeType = 4;
                if(bCancel)
                    closeType = 3;
                else if(bComplete)
                    closeType = 2;
                else if(bShow)
                    closeType = 7;
                playCB.onClose(closeType, "", getAppInfo(csjAdObj));
                playCB = null;
            }
        }
        @Override
        public void onVideoComplete() {
            super.onVideoComplete();
            bComplete = true;
            log("rewardVideoAd:" + codeId + " complete");
        }
        @Override
        public void onVideoError() {
            super.onVideoError();
            // A video error closes the player with type 7 and clears it, so the onAdClose that may
            // follow sends nothing.
            if(playCB != null){
                playCB.onClose(7, "onVideoError", null);
                playCB = null;
            }
            log("rewardVideoAd:" + codeId + " error");
        }
        @Override
        public void onRewardVerify(boolean verify, int amount, String name, int error, String msg) {
            super.onRewardVerify(verify, amount, name, error, msg);
            // A verified reward counts as completion even if onVideoComplete never arrives. A
            // failed verification leaves bComplete as it was.
            if(verify)
                bComplete = true;
            log("rewardVideoAd:" + codeId + " verify:" + verify + " amount:" + amount + " name:" + name);
        }
        @Override
        public void onSkippedVideo() {
            super.onSkippedVideo();
            bCancel = true;
            log("rewardVideoAd:" + codeId + " onSkippedVideo");
        }
    }
    /**
     * Splash ad. It is loaded with the SDK's splash call and shown full size in the shared
     * container.
     */
    private class CSJSplashAD extends DACSJEvtJHelper.CSJEvtAdSplashListener{
        TTSplashAd csjAdObj;
        /**
         * Set by _playSplash before loading. It makes onSplashAdLoad play at once, and every
         * failure path resets it.
         */
        boolean bPlaying = false;
        @Override
        Object getCSJAdObj() {
            return csjAdObj;
        }
        @Override
        void preload() {
            bLoading = true;
            bReady = false;
            loadTs = System.currentTimeMillis();
            // The requested image size is the full screen size in DAConfig.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(DAConfig.screenWidth, DAConfig.screenHigh)
                    .build();
            mTTAdNative.loadSplashAd(adSlot, this);
        }
        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            log("CSJSplashAD fail:" + message);
            bReady = false;
            bLoading = false;
            bPlaying = false;
            // A failure during play closes with type 4 and clears mShowingSplash, so the next
            // splash is no longer rejected as busy.
            if(playCB != null){
                playCB.onClose(4, message, null);
                playCB = null;
                mShowingSplash = null;
            }else if(preloadCB != null){
                preloadCB.onLoadFail(message);
                preloadCB = null;
            }
        }
        @Override
        public void onTimeout() {
            super.onTimeout();
            log("CSJSplashAD onTimeout:");
            bReady = false;
            bLoading = false;
            bPlaying = false;
            // An SDK timeout is handled like a load error, with the reason "load timeout".
            if(playCB != null){
                playCB.onClose(4, "load timeout", null);
                playCB = null;
                mShowingSplash = null;
            }else if(preloadCB != null){
                preloadCB.onLoadFail("load timeout");
                preloadCB = null;
            }
        }
        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            super.onSplashAdLoad(ad);
            // bLoading is cleared first, so both the null and the success branch leave the object
            // no longer loading.
            bLoading = false;
            // A null ad closes a pending play as a load failure does, or fails the preload.
            if (ad == null) {
                bReady = false;
                bPlaying = false;
                log("splashAd null");
                if(playCB != null){
                    playCB.onClose(4, "null", null);
                    playCB = null;
                    mShowingSplash = null;
                }else if(preloadCB != null){
                    preloadCB.onLoadFail("null");
                    preloadCB = null;
                }
                return;
            }
            log("splashAd load sussess");
            bReady = true;
            csjAdObj = ad;
            // The interaction listener is attached at load time, so it is in place before play()
            // shows the view.
            csjAdObj.setSplashInteractionListener(new DACSJEvtJHelper.CSJEvtTTSplashAdInteractionListener(){
                @Override
                public void onAdClicked(View view, int type){
                    log("onAdClicked");
                    super.onAdClicked(view, type);
                    if(playCB != null){
                        playCB.onClick();
                    }
                }
                @Override
                public void onAdShow(View view, int type) {
                    log("CSJSplashAD onAdShow");
                    super.onAdShow(view, type);
                    if(playCB != null) {
                        playCB.onStartPlay();
                    }
                }
                @Override
                public void onAdSkip() {
                    log("CSJSplashAD onAdSkip");
                    super.onAdSkip();
                    if(playCB != null) {
                        // A skip closes with type 3 and the end of the countdown with type 2. Both
                        // then remove the container, which also clears mShowingSplash.
                        playCB.onClose(3, "", getAppInfo(csjAdObj));
                        playCB = null;
                    }
                    hideExpressAd();
                }
                @Override
                public void onAdTimeOver() {
                    log("CSJSplashAD onAdTimeOver");
                    super.onAdTimeOver();
                    if(playCB != null) {
                        playCB.onClose(2, "", getAppInfo(csjAdObj));
                        playCB = null;
                    }
                    hideExpressAd();
                }
            });
            // A waiting play is shown at once; otherwise the preloader is told of the success.
            if(bPlaying){
                play();
            }else if(preloadCB != null){
                preloadCB.onLoadSuccess(getAppInfo(csjAdObj));
                preloadCB = null;
            }
        }
        @Override
        void play() {
            log("splashAd play");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The container is reset to fill its parent before the splash view is added.
            initExpressAdContainer(layoutParams);
            if (csjAdObj != null) {
                bPlaying = true;
                // A new download listener tied to this play's pid is attached each time the splash
                // is shown.
                csjAdObj.setDownloadListener(new MyDownloadListener(pid));
                showExpressAd(csjAdObj.getSplashView());
            } else {
                bPlaying = false;
                if (playCB != null) {
                    // In this branch csjAdObj is null, so the reason sent is "not loading".
                    playCB.onClose(8, csjAdObj != null ? "not render" : "not loading", null);
                    playCB = null;
                }
            }
        }
    }

    /**
     * Empties the shared container and detaches it from any parent so it can be attached again
     * through the activity with the new layout params. Does nothing before bindActivity has
     * supplied a container.
     */
    private void initExpressAdContainer(ViewGroup.LayoutParams params){
        if(mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mBannerContainer.getParent() != null) {
                ((ViewGroup) mBannerContainer.getParent()).removeView(mBannerContainer);
            }
            mActivity.addBannerView(mBannerContainer, params);
        }
    }
    private void showExpressAd(View ad){
        // The view is added only while the container is attached. After hideExpressAd detaches it,
        // a late render adds nothing.
        if(mBannerContainer != null && mBannerContainer.getParent() != null){
            mBannerContainer.addView(ad);
        }
    }

    /**
     * Detaches the container, then for each tracked ad sends a type 2 "close" if a player is still
     * attached and clears the tracking field. The express ad's SDK object is destroyed and nulled,
     * the banner's is destroyed but kept, and the splash's is only dropped.
     */
    private void hideExpressAd(){
        if(mBannerContainer != null){
            mBannerContainer.removeAllViews();
            if(mBannerContainer.getParent() != null){
                ((ViewGroup)mBannerContainer.getParent()).removeView(mBannerContainer);
            }
        }
        if (mShowingExpress != null) {
            if (mShowingExpress.playCB != null) {
                mShowingExpress.playCB.onClose(2,"close", mShowingExpress.getAppInfo(mShowingExpress.csjAdObj));
                mShowingExpress.playCB = null;
            }
            if (mShowingExpress.csjAdObj != null) {
                mShowingExpress.csjAdObj.destroy();
                mShowingExpress.csjAdObj = null;
            }
            mShowingExpress = null;
        }
        if(mShowingBanner != null){
            if (mShowingBanner.playCB != null) {
                mShowingBanner.playCB.onClose(2,"close", mShowingBanner.getAppInfo(mShowingBanner.csjAdObj));
                mShowingBanner.playCB = null;
            }
            if (mShowingBanner.csjAdObj != null) {
                mShowingBanner.csjAdObj.destroy();
            }
            mShowingBanner = null;
        }


        if(mShowingSplash != null){
            if (mShowingSplash.playCB != null) {
                mShowingSplash.playCB.onClose(2,"close", mShowingSplash.getAppInfo(mShowingSplash.csjAdObj));
                mShowingSplash.playCB = null;
            }
            mShowingSplash.csjAdObj = null;
            mShowingSplash = null;
        }
    }
    @Override
    public void closeDraw(){
    }
}
