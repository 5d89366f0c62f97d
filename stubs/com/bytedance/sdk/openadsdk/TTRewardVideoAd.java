/* Stand-in for the CSJ (Pangle) ad SDK, which is not rebuilt here: a loaded reward video ad; a video played
 * to its end verifies the reward. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import example.ads.VideoPlayer;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int error, String msg);

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void setDownloadListener(TTAppDownloadListener l) {
    }

    public void showRewardVideoAd(Activity activity) {
        new VideoPlayer() {
            protected void onShow() {
                listener.onAdShow();
            }

            protected void onClick() {
                listener.onAdVideoBarClick();
            }

            protected void onComplete() {
                listener.onVideoComplete();
                // Always a verified reward with amount 0 and no reward name in this stub, where
                // the SDK sends the reward set for the ad.
                listener.onRewardVerify(true, 0, "", 0, "");
            }

            protected void onSkip() {
                listener.onSkippedVideo();
            }

            protected void onClose() {
                listener.onAdClose();
            }
        }.show(activity, "激励视频广告 " + slot.codeId);
    }
}
