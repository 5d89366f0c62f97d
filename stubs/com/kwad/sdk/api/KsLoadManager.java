/* Stand-in for the KuaiShou ad SDK, which is not rebuilt here: loads an ad for a placement on the main
 * thread, as after a network answer; a placement whose id a test put in EMPTY_POS_IDS has no ad and
 * gives a load error. */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class KsLoadManager {
    public static final Set<Long> EMPTY_POS_IDS = new HashSet<>();
    public static final int NO_AD = 40003;
    /** How long a load waits for its answer, as on a slow network; a test may set it. */
    public static long loadMillis = 0;

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(java.util.List<KsFullScreenVideoAd> adList);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(java.util.List<KsRewardVideoAd> adList);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        handler.postDelayed(() -> {
            if (EMPTY_POS_IDS.contains(scene.posId)) {
                listener.onError(NO_AD, "no ad for " + scene.posId);
            } else {
                listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd(scene)));
            }
        }, loadMillis);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        handler.postDelayed(() -> {
            if (EMPTY_POS_IDS.contains(scene.posId)) {
                listener.onError(NO_AD, "no ad for " + scene.posId);
            } else {
                listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(scene)));
            }
        }, loadMillis);
    }
}
