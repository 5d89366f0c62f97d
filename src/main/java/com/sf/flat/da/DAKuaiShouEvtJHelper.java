/*
 * Turns every Kuaishou load and interaction callback into a numbered event sent through EVHelper.
 * Full-screen callbacks go to sendKsFullVideoEvent and reward callbacks to sendKsRewardVideoEvent,
 * with the same numbers for matching callbacks: 0 load, 1 load error, 3 start, 4 click, 5 dismiss,
 * 6 end, 7 play error. 8 is the full-screen skip and 15 the reward verification. The delegate's
 * subclasses call super first, so each event is sent before their state changes.
 */
package com.sf.flat.da;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.sf.script.EVHelper;

import java.util.List;

import org.json.JSONObject;

public class DAKuaiShouEvtJHelper {
    public static class KsEvtLoadFullScreenVideoAdListener implements KsLoadManager.FullScreenVideoAdListener {
        @Override
        public void onError(int code, String msg) {
            // Event 1 is a load error, with its code and message as JSON.
            EVHelper.sendKsFullVideoEvent(1, "{\"code\":"+code+",\"msg\":" + JSONObject.quote(msg) +"}", null);
        }

        @Override
        public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
            // The loaded list itself is passed as the event object, with an empty text payload.
            EVHelper.sendKsFullVideoEvent(0, "", list);
        }
    }

    /**
     * As a KSBaseADData, the same object carries the ad state and also serves as the SDK listener.
     */
    public static class KsEvtFullScreenVideoAdInteractionListener extends DAKuaiShouDelegate.KSBaseADData implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        KsEvtFullScreenVideoAdInteractionListener(int daType) {
            super(daType);
        }
        @Override
        public void onAdClicked() {
            EVHelper.sendKsFullVideoEvent(4, "", null);
        }

        @Override
        public void onPageDismiss() {
            EVHelper.sendKsFullVideoEvent(5, "", null);
        }

        @Override
        public void onVideoPlayError(int code, int extra) {
            // The payload is a JSON object with numeric code and extra; both are ints, so no
            // quoting is needed.
            EVHelper.sendKsFullVideoEvent(7, "{\"code\":"+code+",\"extra\":" + extra +"}", null);
        }

        @Override
        public void onVideoPlayEnd() {
            EVHelper.sendKsFullVideoEvent(6, "", null);
        }

        @Override
        public void onVideoPlayStart() {
            EVHelper.sendKsFullVideoEvent(3, "", null);
        }

        @Override
        public void onSkippedVideo() {
            EVHelper.sendKsFullVideoEvent(8, "", null);
        }
    }

    public static class KsEvtLoadRewardVideoAdListener implements KsLoadManager.RewardVideoAdListener {
        @Override
        public void onError(int code, String msg) {
            // JSONObject.quote escapes the SDK message, so the payload stays valid JSON even when
            // the message contains quotes.
            EVHelper.sendKsRewardVideoEvent(1, "{\"code\":"+code+",\"msg\":" + JSONObject.quote(msg) +"}", null);
        }

        @Override
        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
            EVHelper.sendKsRewardVideoEvent(0, "", list);
        }
    }

    public static class KsEvtRewardAdInteractionListener extends DAKuaiShouDelegate.KSBaseADData implements KsRewardVideoAd.RewardAdInteractionListener {
        KsEvtRewardAdInteractionListener(int daType) {
            super(daType);
        }
        @Override
        public void onAdClicked() {
            EVHelper.sendKsRewardVideoEvent(4, "", null);
        }

        @Override
        public void onPageDismiss() {
            EVHelper.sendKsRewardVideoEvent(5, "", null);
        }

        @Override
        public void onVideoPlayError(int code, int extra) {
            EVHelper.sendKsRewardVideoEvent(7, "{\"code\":"+code+",\"extra\":" + extra +"}", null);
        }

        @Override
        public void onVideoPlayEnd() {
            EVHelper.sendKsRewardVideoEvent(6, "", null);
        }

        @Override
        public void onVideoPlayStart() {
            EVHelper.sendKsRewardVideoEvent(3, "", null);
        }

        @Override
        public void onRewardVerify() {
            // Reward verification has its own number, 15, with no full-screen counterpart.
            EVHelper.sendKsRewardVideoEvent(15, "", null);
        }
    }
}
