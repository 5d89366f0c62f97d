/*
 * Supplies the CSJ ad SDK's listeners and the per-ad state classes that also act as listeners,
 * each state class passing its daType up to DACSJDelegate.CSJBaseADData. The video load listeners
 * and the video state classes report to EVHelper: load outcomes through the two load listeners,
 * playback through CSJEvtVideoAD, whose plain methods become the interface callbacks of the
 * full-screen and reward subclasses. Express, banner, interaction and splash listeners have empty
 * bodies, so they report nothing unless overridden.
 */
package com.sf.flat.da;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sf.script.EVHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * Base listeners of the CSJ delegate. The video ones forward every SDK callback as a numbered
 * event to EVHelper.sendSSRewardVideoEvent, with the codes of DAKuaiShouEvtJHelper: 0 = load,
 * 1 = load error, 2 = cached, 3 = show, 4 = click, 5 = close, 6 = complete, 7 = error, 8 = skip,
 * 15 = reward verified. Subclasses must call super to keep these events. The others only hold
 * the callbacks that the delegate overrides.
 */
public class DACSJEvtJHelper {
    /**
     * Builds the payload of event 1, quoting msg so that quotes and backslashes stay valid JSON:
     * code 5 with message a"b gives {"code":5,"msg":"a\"b"}.
     */
    private static String err(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }

    /**
     * Every method is empty, so the download progress of an advertised app is dropped unless a
     * subclass overrides it.
     */
    public static class CSJEvtTTAppDownloadListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }
    }

    /** Load listener of the express, banner and interaction ads, which are their own state. */
    static class CSJEvtNativeExpressAD extends DACSJDelegate.CSJBaseADData implements TTAdNative.NativeExpressAdListener {
        /**
         * daType goes unchanged to CSJBaseADData; the three subclasses below only fix the class
         * and add no behaviour.
         */
        CSJEvtNativeExpressAD(int daType) {
            super(daType);
        }

        /**
         * Empty, like onNativeExpressAdLoad, so neither a failed nor a successful express load
         * reaches EVHelper from this class.
         */
        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        }
    }

    static class CSJEvtExpressAD extends CSJEvtNativeExpressAD {
        CSJEvtExpressAD(int daType) {
            super(daType);
        }
    }

    static class CSJEvtBannerExpressAD extends CSJEvtNativeExpressAD {
        CSJEvtBannerExpressAD(int daType) {
            super(daType);
        }
    }

    static class CSJEvtInteractionExpressAD extends CSJEvtNativeExpressAD {
        CSJEvtInteractionExpressAD(int daType) {
            super(daType);
        }
    }

    public static class CSJEvtExpressAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        @Override
        public void onAdClicked(View view, int type) {
        }

        @Override
        public void onAdShow(View view, int type) {
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
        }
    }

    public static class CSJEvtBannerExpressAdInteractionListener extends CSJEvtExpressAdInteractionListener {
    }

    /**
     * Adds onAdDismiss to the express interaction callbacks so that one object can serve as the
     * interaction ad's AdInteractionListener; it too is empty.
     */
    public static class CSJEvtInteractionExpressAdInteractionListener extends CSJEvtExpressAdInteractionListener implements TTNativeExpressAd.AdInteractionListener {
        @Override
        public void onAdDismiss() {
        }
    }

    /** Splash state and its load listener (type 4). */
    static class CSJEvtAdSplashListener extends DACSJDelegate.CSJBaseADData implements TTAdNative.SplashAdListener {
        CSJEvtAdSplashListener() {
            // The constructor takes no type, so every splash state is type 4; its load, error and
            // timeout callbacks are empty.
            super(4);
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
        }
    }

    /**
     * Skip and time-over arrive as separate callbacks, both empty here, unlike the video skip that
     * sends event 8.
     */
    public static class CSJEvtTTSplashAdInteractionListener implements TTSplashAd.AdInteractionListener {
        @Override
        public void onAdClicked(View view, int type) {
        }

        @Override
        public void onAdShow(View view, int type) {
        }

        @Override
        public void onAdSkip() {
        }

        @Override
        public void onAdTimeOver() {
        }
    }

    public static class CSJEvtFullScreenVideoAdListener implements TTAdNative.FullScreenVideoAdListener {
        @Override
        public void onError(int code, String msg) {
            // The error carries no ad, so null is passed with the err payload.
            EVHelper.sendSSRewardVideoEvent(1, err(code, msg), null);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // The two load events are the only calls in this class that hand EVHelper the ad
            // object; every other event passes null.
            EVHelper.sendSSRewardVideoEvent(0, "", ad);
        }

        @Override
        public void onFullScreenVideoCached() {
            // Cached carries neither payload nor ad.
            EVHelper.sendSSRewardVideoEvent(2, "", null);
        }
    }

    public static class CSJEvtRewardVideoAdListener implements TTAdNative.RewardVideoAdListener {
        @Override
        public void onError(int code, String msg) {
            EVHelper.sendSSRewardVideoEvent(1, err(code, msg), null);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            EVHelper.sendSSRewardVideoEvent(0, "", ad);
        }

        @Override
        public void onRewardVideoCached() {
            EVHelper.sendSSRewardVideoEvent(2, "", null);
        }
    }

    /** The events that full-screen and reward videos share. */
    static class CSJEvtVideoAD extends DACSJDelegate.CSJBaseADData {
        /**
         * daType is passed through; the subclasses pick it from the orientation.
         */
        CSJEvtVideoAD(int daType) {
            super(daType);
        }

        /**
         * These methods override nothing in this class; they take the names of the SDK interaction
         * callbacks, so the full-screen and reward subclasses implement their interfaces with
         * them.
         */
        public void onAdShow() {
            EVHelper.sendSSRewardVideoEvent(3, "", null);
        }

        public void onAdVideoBarClick() {
            EVHelper.sendSSRewardVideoEvent(4, "", null);
        }

        public void onAdClose() {
            EVHelper.sendSSRewardVideoEvent(5, "", null);
        }

        public void onVideoComplete() {
            EVHelper.sendSSRewardVideoEvent(6, "", null);
        }

        public void onSkippedVideo() {
            EVHelper.sendSSRewardVideoEvent(8, "", null);
        }
    }

    /** Full-screen video state (type 6, or 9 in landscape) and its interaction listener. */
    static class CSJEvtFullVideoAD extends CSJEvtVideoAD implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        CSJEvtFullVideoAD(boolean landscape) {
            // landscape true gives type 9, false gives 6.
            super(landscape ? 9 : 6);
        }
    }

    /** Reward video state (type 5, or 8 in landscape) and its interaction listener. */
    static class CSJEvtRewardAD extends CSJEvtVideoAD implements TTRewardVideoAd.RewardAdInteractionListener {
        CSJEvtRewardAD(boolean landscape) {
            // landscape true gives type 8, false gives 5; onVideoError and onRewardVerify are
            // added here because CSJEvtVideoAD lacks them.
            super(landscape ? 8 : 5);
        }

        @Override
        public void onVideoError() {
            // Event 7 has no payload, since the SDK callback gives no detail.
            EVHelper.sendSSRewardVideoEvent(7, "", null);
        }

        @Override
        public void onRewardVerify(boolean verify, int amount, String name, int error, String msg) {
            // Only verify and amount are sent; name, error and msg are dropped. verify true with
            // amount 10 gives {"verify":true,"amount":10}.
            EVHelper.sendSSRewardVideoEvent(15, "{\"verify\":" + verify + ",\"amount\":" + amount + "}", null);
        }
    }
}
