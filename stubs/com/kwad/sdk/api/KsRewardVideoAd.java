/* Stand-in for the KuaiShou ad SDK, which is not rebuilt here: a loaded reward video ad; it can be
 * shown once, a video played to its end verifies the reward, and closing it early skips no event of
 * its own. */
package com.kwad.sdk.api;

import android.app.Activity;

import example.ads.VideoPlayer;

public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private final KsScene scene;
    private RewardAdInteractionListener listener;
    private boolean shown = false;

    KsRewardVideoAd(KsScene scene) {
        this.scene = scene;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        new VideoPlayer() {
            protected void onShow() {
                listener.onVideoPlayStart();
            }

            protected void onClick() {
                listener.onAdClicked();
            }

            protected void onComplete() {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
            }

            protected void onSkip() {
            }

            protected void onClose() {
                listener.onPageDismiss();
            }
        }.show(activity, "激励视频广告 " + scene.posId);
    }
}
