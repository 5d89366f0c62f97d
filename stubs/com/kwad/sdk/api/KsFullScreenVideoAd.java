/* Stand-in for the KuaiShou ad SDK, which is not rebuilt here: a loaded full-screen video ad; it can
 * be shown once. */
package com.kwad.sdk.api;

import android.app.Activity;

import example.ads.VideoPlayer;

public class KsFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private final KsScene scene;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown = false;

    KsFullScreenVideoAd(KsScene scene) {
        this.scene = scene;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    /**
     * The config is ignored here, so the video never switches to landscape, as the SDK does when
     * the config asks for it.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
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
            }

            protected void onSkip() {
                listener.onSkippedVideo();
            }

            protected void onClose() {
                listener.onPageDismiss();
            }
        }.show(activity, "全屏视频广告 " + scene.posId);
    }
}
