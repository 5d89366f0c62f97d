/* Stand-in for the CSJ (Pangle) ad SDK, which is not rebuilt here: a loaded splash ad. Its view, a full box
 * with a skip button, reports a show when attached to a window, then the time over after SECONDS
 * unless skipped or taken off the window first. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    static final int SECONDS = 5;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private final Runnable timeOver = () -> listener.onAdTimeOver();

    TTSplashAd(Context context, AdSlot slot) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0xff, 0xb0, 0x40));
        TextView text = new TextView(context);
        text.setText("开屏广告 " + slot.codeId);
        text.setTextColor(Color.BLACK);
        view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button skip = new Button(context);
        skip.setId(android.R.id.closeButton);
        skip.setText("跳过");
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(timeOver);
            listener.onAdSkip();
        });
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Every click and show here reports the fixed landing-page type, where the SDK passes the
        // ad's own interaction type.
        view.setOnClickListener(v -> listener.onAdClicked(v, TTNativeExpressAd.INTERACTION_TYPE_LANDING_PAGE));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, TTNativeExpressAd.INTERACTION_TYPE_LANDING_PAGE);
                handler.postDelayed(timeOver, SECONDS * 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(timeOver);
            }
        });
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    /**
     * Empty, so no download events arrive, though the SDK reports them for ads that download an
     * app.
     */
    public void setDownloadListener(TTAppDownloadListener l) {
    }

    public View getSplashView() {
        return view;
    }
}
