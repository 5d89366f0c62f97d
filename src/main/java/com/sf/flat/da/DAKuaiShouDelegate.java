/*
 * Adapts the Kuaishou ad SDK to the DABaseDelegate interface for full-screen video ads (types 6
 * and 9) and reward video ads (types 5 and 8). Both preload and play look up a per-position
 * KSBaseADData in mMapLoadedVideo. A preload stores the entry, while play removes it and reuses
 * it, or loads on demand when there is none. Each ad object holds the load state and is also the
 * SDK interaction listener, so SDK callbacks set its flags and report to whichever IDaCallback is
 * waiting, with playCB taking priority over preloadCB. init must run before any load, and
 * bindActivity must supply the activity the ads are shown on.
 */
package com.sf.flat.da;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.sf.flat.MainActivity;
import com.sf.flat.da.callback.IDaCallback;
import com.sf.flat.support.utils.LogHelper;
import com.sf.flat.support.utils.ReflectUtils;
import com.sf.flat.support.utils.Utils;
import com.sf.script.EVHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DAKuaiShouDelegate extends DABaseDelegate {

    /**
     * Prefixes every message so this delegate's lines carry the "[da] ks" tag in the shared log.
     */
    private static void log(String s) {
        LogHelper.log("[da] ks " + s);
    }

    /**
     * Set only after KsAdSDK.init returns without throwing; hasInited reports it.
     */
    private boolean inited = false;

    @Override
    public void init(Context c, int width, int height) {
        super.init(c, width, height);
        // App id and app name are looked up by key through Utils.getString on the application
        // context, not on the context passed in.
        KsAdSDK.init(c.getApplicationContext(), new SdkConfig.Builder()
                .appId(Utils.getString(c.getApplicationContext(), "kuaishouAppId"))
                .appName(Utils.getString(c.getApplicationContext(), "app_name"))
                .showNotification(true)
                .debug(false)
                .build());
        inited = true;
    }

    @Override
    public boolean hasInited() {
        return inited;
    }

    @Override
    public void bindActivity(MainActivity activity, ViewGroup parent) {
        // The parent view group is ignored and only the activity is kept, because play passes it
        // to the SDK show calls.
        mActivity = activity;
    }

    /**
     * Stays null until bindActivity runs.
     */
    private MainActivity mActivity;

    @Override
    public void closePlay() {
        //do nothing
    }

    @Override
    public void closeDraw() {
        //do nothing
    }

    /**
     * Shared state for one ad position: the numeric posId, the requested daType, and errMsg, which
     * holds the last play error as "code.extra" and is passed along on close. Subclasses supply
     * the SDK ad object through getKSAdObj.
     */
    static class KSBaseADData extends DABaseData {
        Long posId;
        int daType;
        String errMsg = "";

        KSBaseADData(int daType) {
            this.daType = daType;
        }

        /**
         * Builds a JSON summary of the ad's app or landing page for the callbacks by reading SDK
         * internals through reflection. It returns null for a null ad, for a version string with
         * fewer than three parts, or for any error while reading. It returns an empty object when
         * the type or version is not one the reflection handles.
         */
        JSONObject getAppInfo(Object ob) {
            if (ob == null) {
                return null;
            }

            String ksSdkV = KsAdSDK.getSDKVersion();
            String[] ss = ksSdkV.split("\\.");
            if (ss.length < 3) {
                return null;
            }

            // Packs the dotted version into one int as major*1000000 + minor*10000 + patch*100 +
            // an optional fourth part, so "3.3.6" gives 3000000 + 30000 + 600 = 3030600. A
            // non-numeric part throws NumberFormatException to the caller, because this runs
            // before the try.
            int version = Integer.parseInt(ss[0]) * 1000000;
            version += Integer.parseInt(ss[1]) * 10000;
            version += (Integer.parseInt(ss[2]) * 100);
            if (ss.length == 4) {
                version += Integer.parseInt(ss[3]);
            }

            JSONObject result = new JSONObject();
            Object adData = null;

            // the internal ad data is only read by reflection for known SDK versions
            if (daType == 6 || daType == 9
                    || daType == 5 || daType == 8) {
                if (version == 3030501 || version == 3030600) {
                    adData = ReflectUtils.getObjectField(ob, "b");
                }
            }
            // An empty object means nothing is known about the ad, whereas null marks a failure.
            if (adData == null) {
                return result;
            }

            try {

                if (version == 3030501 || version == 3030600) {
                    Object adBaseInfo = ReflectUtils.getObjectField(adData, "adBaseInfo");
                    if (adBaseInfo != null) {
                        Object adConversionInfo = ReflectUtils.getObjectField(adData, "adConversionInfo");
                        if (adConversionInfo != null) {

                            // "l" is set to 0 whenever both info objects are found.
                            result.put("l", 0);

                            String packageName = (String) ReflectUtils.getObjectField(adBaseInfo, "appPackageName");
                            // Unboxing a null packageSize throws, and the catch below turns that
                            // into a null result.
                            long size = (long) ReflectUtils.getObjectField(adBaseInfo, "packageSize");
                            // A positive package size selects the download form, where "a" is the
                            // download URL, "c" the package name and "f" the size. Otherwise "a"
                            // is h5Url and "f" is 0. In both forms "b" is a label built as
                            // ks[operation type], the corporation name, a dash and the app or
                            // product name.
                            if (size > 0) {
                                String msg = "ks[" + ReflectUtils.getObjectField(adBaseInfo, "adOperationType") + "]"
                                        + ReflectUtils.getObjectField(adBaseInfo, "corporationName") + "-"
                                        + ReflectUtils.getObjectField(adBaseInfo, "appName");

                                result.put("a", ReflectUtils.getObjectField(adConversionInfo, "appDownloadUrl"));
                                result.put("b", msg);
                                result.put("c", packageName);
                                result.put("f", size);
                            } else {
                                String msg = "ks[" + ReflectUtils.getObjectField(adBaseInfo, "adOperationType") + "]"
                                        + "(" + ReflectUtils.getObjectField(adConversionInfo, "h5Type") + ")"
                                        + ReflectUtils.getObjectField(adBaseInfo, "corporationName") + "-"
                                        + ReflectUtils.getObjectField(adBaseInfo, "productName");

                                result.put("a", ReflectUtils.getObjectField(adConversionInfo, "h5Url"));
                                result.put("b", msg);
                                result.put("f", 0);
                            }
                        }
                    }
                }
                log("meta:" + result.toString());

            } catch (Throwable e) {
                return null;
            }
            return result;
        }

        /**
         * The base returns null, which makes getAppInfo return null; the full-screen and reward
         * subclasses return their loaded SDK object.
         */
        Object getKSAdObj() {
            return null;
        }
    }

    /**
     * Full-screen video ad for one position. Each SDK callback first reports an event through
     * super, then updates this object's flags and notifies the waiting callback.
     */
    private class KSFullVideoAD extends DAKuaiShouEvtJHelper.KsEvtFullScreenVideoAdInteractionListener {
        /**
         * Taken from the first ad of a successful load; null until then.
         */
        KsFullScreenVideoAd ksAdObj;

        @Override
        Object getKSAdObj() {
            return ksAdObj;
        }

        KSFullVideoAD(int daType) {
            super(daType);
        }

        /**
         * Starts an SDK load for posId and arms a timeout, so posId must be set before this is
         * called. The result goes to playCB if one is set, which shows the ad at once, and
         * otherwise to preloadCB. Each callback is cleared after use so that it fires at most once
         * per request.
         */
        void preload() {
            bLoading = true;
            bReady = false;
            // Start time that DAManager.onLoadEvent uses to report load latency.
            loadTs = System.currentTimeMillis();
            KsScene scene = new KsScene.Builder(posId).build();
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new DAKuaiShouEvtJHelper.KsEvtLoadFullScreenVideoAdListener(){
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    log(posId + " full load err:" + code + msg);
                    // Clearing both flags makes the next preload or play start a fresh load
                    // instead of waiting on this failed one.
                    bReady = false;
                    bLoading = false;
                    if (playCB != null) {
                        playCB.onLoadFail(msg);
                        playCB = null;
                    } else if (preloadCB != null) {
                        preloadCB.onLoadFail(msg);
                        preloadCB = null;
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                    super.onFullScreenVideoAdLoad(adList);
                    log(posId + " full load");

                    DAManager.onLoadEvent("ks_fullLoad", loadTs);

                    bLoading = false;
                    // A null or empty list goes through onError with code -1, so callers see the
                    // same failure path as an SDK error, including its event.
                    if (adList != null && adList.size() > 0) {
                        bReady = true;
                        ksAdObj = adList.get(0);
                        if (playCB != null) {
                            KSFullVideoAD.this.play();
                        } else if (preloadCB != null) {
                            preloadCB.onLoadSuccess(getAppInfo(ksAdObj));
                            preloadCB = null;
                        }
                    } else {
                        this.onError(-1, "adList null");
                    }
                }
            });
            // Load watchdog: if the load is still pending after preloadTimeoutSec seconds, it
            // fails a play request with close type 5 or a preload with "timeout". A load that
            // finishes later still sets ksAdObj and bReady, but by then no callback is waiting.
            // The watchdog of an earlier load of this object is dropped, so that it can't time
            // this one out.
            DAManager.getInstance().getHandler().removeCallbacksAndMessages(this);
            DAManager.getInstance().getHandler().postAtTime(()->{
                if (bLoading) {
                    bLoading = false;
                    bReady = false;
                    if (playCB != null) {
                        log(posId + " timeout playing:" + posId);
                        playCB.onClose(5, "", null);
                        playCB = null;
                        preloadCB = null;
                    } else if (preloadCB != null) {
                        log(posId + " timeout preload:" + posId);
                        preloadCB.onLoadFail("timeout");
                        preloadCB = null;
                    }
                }
            }, this, SystemClock.uptimeMillis() + preloadTimeoutSec * 1000);
        }

        /**
         * Shows the loaded ad only if a play request is waiting. If the ad is missing or no longer
         * enabled, the request is closed with type 8 and "err state" instead.
         */
        void play() {
            if (playCB != null) {
                if (ksAdObj == null || !ksAdObj.isAdEnable()){
                    playCB.onClose(8, "err state", null);
                    playCB = null;
                    return;
                }

                // Makes this object the interaction listener, so the overrides below receive the
                // show events.
                ksAdObj.setFullScreenVideoAdInteractionListener(KSFullVideoAD.this);
                // Only the landscape types build a config; the portrait types pass null.
                KsVideoPlayConfig videoPlayConfig = null;
                if (bLandscape) {
                    videoPlayConfig = new KsVideoPlayConfig.Builder()
                            .showLandscape(true)
                            .build();
                }
                ksAdObj.showFullScreenVideoAd(mActivity, videoPlayConfig);
                try {
                    // Reports the show as event 102 with the app info text, and ignores any
                    // exception from this report.
                    EVHelper.sendKsFullVideoEvent(102, getAppInfo(ksAdObj).toString(), KSFullVideoAD.this);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            log(posId + " full click");
            // Reports a click for the play's pid before notifying the caller.
            DAManager.getInstance().onEvent(pid, 1, null);
            if (playCB != null) {
                playCB.onClick();
            }
        }

        @Override
        public void onPageDismiss() {
            super.onPageDismiss();
            log(posId + " full close");
            if (playCB != null) {
                int closeType = 4;
                if (bCancel) {
                    closeType = 3;
                } else if (bComplete) {
                    closeType = 2;
                } else if (bShow) {
                    closeType = 7;
                }
                playCB.onClose(closeType, errMsg, getAppInfo(ksAdObj));
                playCB = null;
            }
        }

        @Override
        public void onVideoPlayError(int code, int extra) {
            super.onVideoPlayError(code, extra);
            log(posId + " full err" + code + " extra:" + extra);
            // onPageDismiss passes this as the close message; a later error overwrites an earlier
            // one.
            errMsg = code + "." + extra;
        }

        @Override
        public void onVideoPlayEnd() {
            super.onVideoPlayEnd();
            log(posId + " full end");
            bComplete = true;
        }

        @Override
        public void onVideoPlayStart() {
            super.onVideoPlayStart();
            log(posId + " full start");
            // Once playback has begun, a dismiss without completion reports close type 7 instead
            // of 4.
            bShow = true;
            if (playCB != null) {
                playCB.onStartPlay();
            }
        }

        @Override
        public void onSkippedVideo() {
            super.onSkippedVideo();
            bCancel = true;
            log(posId + " full cancel");
        }
    }

    /**
     * Reward video ad for one position, with the same load, timeout and play flow as the
     * full-screen ad. Completion comes from either the end of playback or reward verification, and
     * there is no skip flag.
     */
    private class KSRewardAD extends DAKuaiShouEvtJHelper.KsEvtRewardAdInteractionListener {
        private KsRewardVideoAd ksAdObj;

        @Override
        Object getKSAdObj() {
            return ksAdObj;
        }

        KSRewardAD(int daType) {
            super(daType);
        }

        void preload() {
            bLoading = true;
            bReady = false;
            loadTs = System.currentTimeMillis();
            KsScene scene = new KsScene.Builder(posId).build();
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new DAKuaiShouEvtJHelper.KsEvtLoadRewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    log(posId + " reward load err:" + code + msg);
                    bReady = false;
                    bLoading = false;
                    if (playCB != null) {
                        playCB.onLoadFail(msg);
                        playCB = null;
                    } else if (preloadCB != null) {
                        preloadCB.onLoadFail(msg);
                        preloadCB = null;
                    }
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                    super.onRewardVideoAdLoad(adList);
                    log(posId + " reward load");

                    DAManager.onLoadEvent("ks_rewardLoad", loadTs);

                    bLoading = false;
                    if (adList != null && adList.size() > 0) {
                        bReady = true;
                        ksAdObj = adList.get(0);
                        if (playCB != null) {
                            KSRewardAD.this.play();
                        } else if (preloadCB != null) {
                            preloadCB.onLoadSuccess(getAppInfo(ksAdObj));
                            preloadCB = null;
                        }
                    } else {
                        this.onError(-1, "adList null");
                    }
                }
            });
            // Same watchdog as the full-screen load, with this object as the token, so only this
            // ad's earlier timeout is cancelled.
            DAManager.getInstance().getHandler().removeCallbacksAndMessages(this);
            DAManager.getInstance().getHandler().postAtTime(() -> {
                if (bLoading) {
                    bLoading = false;
                    bReady = false;
                    if (playCB != null) {
                        log("reward timeout playing:" + posId);
                        playCB.onClose(5, "", null);
                        playCB = null;
                        preloadCB = null;
                    } else if (preloadCB != null) {
                        log("reward timeout preload:" + posId);
                        preloadCB.onLoadFail("timeout");
                        preloadCB = null;
                    }
                }
            }, this, SystemClock.uptimeMillis() + preloadTimeoutSec * 1000);
        }

        void play() {
            if (playCB != null) {
                if (ksAdObj == null || !ksAdObj.isAdEnable()){
                    playCB.onClose(8, "err state", null);
                    playCB = null;
                    return;
                }
                ksAdObj.setRewardAdInteractionListener(KSRewardAD.this);
                KsVideoPlayConfig videoPlayConfig = null;
                if (bLandscape) {
                    videoPlayConfig = new KsVideoPlayConfig.Builder()
                            .showLandscape(true)
                            .build();
                }
                ksAdObj.showRewardVideoAd(mActivity, videoPlayConfig);
                try {
                    EVHelper.sendKsRewardVideoEvent(102, getAppInfo(ksAdObj).toString(), KSRewardAD.this);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            log(posId + " reward click");
            DAManager.getInstance().onEvent(pid, 1, null);
            if (playCB != null) {
                playCB.onClick();
            }
        }

        @Override
        public void onPageDismiss() {
            super.onPageDismiss();
            log(posId + " reward close");
            if (playCB != null) {
                int closeType = 4;
                if (bComplete) {
                    closeType = 2;
                } else if (bShow) {
                    closeType = 7;
                }
                playCB.onClose(closeType, errMsg, getAppInfo(ksAdObj));
                playCB = null;
            }
        }

        @Override
        public void onVideoPlayError(int code, int extra) {
            super.onVideoPlayError(code, extra);
            log(posId + " reward err" + code + " extra:" + extra);
            errMsg = code + "." + extra;
        }

        @Override
        public void onVideoPlayEnd() {
            super.onVideoPlayEnd();
            log(posId + " reward end");
            bComplete = true;
        }

        @Override
        public void onVideoPlayStart() {
            super.onVideoPlayStart();
            log(posId + " reward start");
            bShow = true;
            if (playCB != null) {
                playCB.onStartPlay();
            }
        }

        @Override
        public void onRewardVerify() {
            super.onRewardVerify();
            bComplete = true;
            log(posId + " reward succ");
        }
    }

    /**
     * Ad objects that are loaded or still loading, keyed by the position string. preload adds
     * entries, play removes them, and isPreloaded drops expired ones.
     */
    private Map<String, KSBaseADData> mMapLoadedVideo = new HashMap<>();

    /**
     * Reuses an unexpired entry: if it is ready it answers at once with its app info, and if it is
     * still loading cb becomes its preloadCB. In every other case, including an expired or failed
     * entry, a new ad object is built, starts loading and replaces the map entry.
     */
    private void _preloadVideo(int daType, String posIdS, IDaCallback cb) {
        KSBaseADData adData = mMapLoadedVideo.get(posIdS);
        if (adData != null && !adData.isExpired(preloadExpireSec)) {
            if (adData.bReady) {
                cb.onLoadSuccess(adData.getAppInfo(adData.getKSAdObj()));
                return;
            }
            if (adData.bLoading) {
                adData.preloadCB = cb;
                log("hit reload, skip");
                return;
            }
        }
        switch (daType) {
            case 6:
            case 9:
                adData = new KSFullVideoAD(daType);
                // Types 9 and 8 are the landscape forms of full-screen and reward.
                adData.bLandscape = daType == 9;
                break;
            case 5:
            case 8:
                adData = new KSRewardAD(daType);
                adData.bLandscape = daType == 8;
                break;
            default:
                break;
        }
        // Long.parseLong throws on a position string that is not numeric.
        adData.posId = Long.parseLong(posIdS);
        adData.preloadCB = cb;
        adData.preload();
        mMapLoadedVideo.put(posIdS, adData);
    }

    @Override
    public void preload(int daType, String pos, IDaCallback cb, String reserved) {
        // Only the four video types are handled; any other type fails at once with "not support".
        if (daType == 6 || daType == 9
        || daType == 5 || daType == 8) {
            _preloadVideo(daType, pos, cb);
        } else {
            cb.onLoadFail("not support");
        }
    }

    /**
     * Takes the entry out of the map, so a loaded ad is played at most once, or builds a fresh one
     * when there is none. It then rebinds posId, playCB and pid, clears preloadCB so a pending
     * load reports only to the player, and sets landscape from the requested type.
     */
    private void _playVideo(int daType, String posIdS, IDaCallback cb, int pid) {
        KSBaseADData adData = mMapLoadedVideo.remove(posIdS);
        if (adData == null) {
            switch (daType) {
                case 6:
                case 9:
                    adData = new KSFullVideoAD(daType);
                    break;
                case 5:
                case 8:
                    adData = new KSRewardAD(daType);
                    break;
                default:
                    break;
            }
        }
        adData.posId = Long.parseLong(posIdS);
        adData.playCB = cb;
        adData.preloadCB = null;
        adData.pid = pid;
        adData.bLandscape = daType == 9 || daType == 8;

        if (daType == 6 || daType == 9) {
            // Event 101 records the play request before the ad is shown or loaded.
            EVHelper.sendKsFullVideoEvent(101, "p", adData);
        } else {
            EVHelper.sendKsRewardVideoEvent(101, "p", adData);
        }

        // A ready ad plays now. A loading ad plays when its load callback sees playCB, and an idle
        // one starts loading, after which the load callback calls play.
        if (adData.bReady) {
            adData.play();
        } else {
            if (adData.bLoading) {
                //wait
                log("hit reload, do nothing");
            } else {
                adData.preload();
            }
        }
    }

    @Override
    public void play(int daType, String pos, IDaCallback cb, String reserved, int pid) {
        if (daType == 6 || daType == 9
                || daType == 5 || daType == 8) {
            _playVideo(daType, pos, cb, pid);
        } else {
            // Unsupported types close with type 8, the same type play uses for an unusable ad.
            cb.onClose(8, "not support", null);
        }
    }

    @Override
    public boolean isPreloaded(int daType, String pos) {
        if (daType == 6 || daType == 9
                || daType == 5 || daType == 8) {
            KSBaseADData adData = mMapLoadedVideo.get(pos);
            if (adData == null) {
                return false;
            } else if (adData.isExpired(preloadExpireSec)) {
                mMapLoadedVideo.remove(pos);
                log("[false] isPreloaded :" + pos + " Expired, remove");
                return false;
            }
            log("[true] isPreloaded :" + pos);
            return adData.bReady;
        } else {
            return false;
        }
    }
}
