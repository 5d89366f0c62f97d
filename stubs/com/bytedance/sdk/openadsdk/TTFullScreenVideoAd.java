/* Stand-in for the CSJ (Pangle) ad SDK, which is not rebuilt here: a loaded full-screen video ad. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import example.ads.VideoPlayer;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    /**
     * Empty here, so download events never arrive; the SDK reports progress to this listener for
     * ads that download an app.
     */
    public void setDownloadListener(TTAppDownloadListener l) {
    }

    public void showFullScreenVideoAd(Activity activity) {
        new VideoPlayer() {
            protected void onShow() {
                listener.onAdShow();
            }

            protected void onClick() {
                listener.onAdVideoBarClick();
            }

            protected void onComplete() {
                listener.onVideoComplete();
            }

            protected void onSkip() {
                listener.onSkippedVideo();
            }

            protected void onClose() {
                listener.onAdClose();
            }
        }.show(activity, "全屏视频广告 " + slot.codeId);
    }
}
