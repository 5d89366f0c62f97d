/* Part of the stand-ins for the CSJ and KuaiShou ad SDKs, which are not rebuilt here: plays a video ad as a full-screen dialog
 * whose button skips it, or closes it once the video is complete. Clicking the ad's text is a click on
 * the ad. */
package example.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class VideoPlayer implements Runnable {
    public static final int SECONDS = 15;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Button button;
    private boolean complete = false;

    public void show(Activity activity, String word) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);
        TextView text = new TextView(activity);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        text.setOnClickListener(v -> onClick());
        layout.addView(text);
        button = new Button(activity);
        button.setId(android.R.id.closeButton);
        button.setText("跳过");
        layout.addView(button);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(layout);
        dialog.setOnDismissListener((DialogInterface d) -> {
            handler.removeCallbacks(this);
            onClose();
        });
        button.setOnClickListener(v -> {
            if (!complete) {
                handler.removeCallbacks(this);
                onSkip();
            }
            dialog.dismiss();
        });
        dialog.show();
        onShow();
        handler.postDelayed(this, SECONDS * 1000);
    }

    @Override
    public void run() {
        complete = true;
        button.setText("关闭");
        onComplete();
    }

    protected abstract void onShow();

    protected abstract void onClick();

    protected abstract void onComplete();

    protected abstract void onSkip();

    protected abstract void onClose();
}
