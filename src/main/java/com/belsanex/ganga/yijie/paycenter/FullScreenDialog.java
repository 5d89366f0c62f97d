/*
 * Dialog that fills its window using the platform android.R.style.Theme, has no title bar, and
 * pans its content instead of resizing when the soft keyboard opens. When fullscreen is true it
 * also sets FLAG_FULLSCREEN to hide the status bar. All window setup happens in the constructor
 * because Android requires window features to be requested before content is set.
 */
package com.belsanex.ganga.yijie.paycenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public final class FullScreenDialog extends Dialog {
    /**
     * 构造器
     *
     * @param context
     * @param fullscreen 全屏
     */
    public FullScreenDialog(final Context context, final boolean fullscreen) {
        super(context, android.R.style.Theme);
        // Only an Activity context becomes the owner activity; any other context leaves it unset.
        if (context instanceof Activity)
            this.setOwnerActivity((Activity) context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
