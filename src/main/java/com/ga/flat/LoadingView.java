/*
 * Builds a full-screen loading screen: it inflates a layout, adds a scaled background, logo and
 * wordmark, and shows one combined percentage as text and as the width of a bar image. Callers
 * feed per-stage progress into updateProgress, which keeps the highest value seen for each stage
 * and blends the stages into a total. The blend depends on whether MainActivity reports a new
 * home, and the shown value only moves forward. A Timer sends a message every 500 ms to a Handler,
 * which cycles the trailing dots and, in the new-home case, reports the home download as failed
 * when its progress stalls.
 */
package com.ga.flat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.fkyx.R;
import com.sf.flat.MainActivity;
import com.sf.flat.support.utils.LogHelper;
import com.sf.flat.support.utils.UIKit;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingView extends RelativeLayout {

    /**
     * Stage selectors for updateProgress; each picks which public percent field the reported value
     * may raise.
     */
    public final static int APP_LOAD_TYPE=0;
    public final static int H5_LOAD_TYPE=1;
    public final static int SECOND_H5_LOAD_TYPE=2;
    public final static int DOWNLOAD_H5_TYPE=3;

    private Timer mTimer = new Timer();

    private ImageView percentImageView = null;
    private TextView percentTextView = null;
    private TextView loadingTextView = null;
    private TextView loadingAniTextView = null;
    private ImageView iconImg = null;
    private ImageView tipImg = null;


    /**
     * Full bar width in dp; init overwrites it in place with the pixel value, so the conversion
     * must happen exactly once.
     */
    private int loadingMaxLen = 186;

    /**
     * -1 means the stage has not reported yet; these negatives still flow into the blend formulas
     * in updateProgress.
     */
    public int appPercent=-1;
    public int h5FirstPercent=-1;
    public int h5SecondPercent=-1;
    public int downloadSecondPercent = -1;
    /**
     * currentProgress is the last total shown, progressLoadingHold is the total at the moment the
     * download stage first reported, and predownloadSecondPercent is the download percent at the
     * last stall check.
     */
    public float currentProgress=-1;
    public float progressLoadingHold=-1;
    public float predownloadSecondPercent=-1;

    private ImageView mLogoView;
    private ImageView mWordView;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 获取虚拟按键的高度
     */
    public int getNavigationBarHeight() {
        // Without a permanent menu key the platform dimen for the navigation bar is read; with
        // one, the height is taken as 0.
        if (!ViewConfiguration.get(getContext()).hasPermanentMenuKey()) {
            int id = getResources().getIdentifier("navigation_bar_height", "dimen",
                    "android");
            return getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    public int getStatusBarHeight() {
        // The status bar shows with or without a hardware menu key.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(id);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 186 dp at density 2.75
        // gives 511.5 + 0.5 = 512.
        return (int) (dpValue * scale + 0.5f);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.loading, this);
        percentImageView = findViewById(R.id.lbImageView);
        percentTextView = findViewById(R.id.precentText);
        loadingTextView = findViewById(R.id.loadingText);
        loadingAniTextView = findViewById(R.id.loadingAni);
        // Relies on loadingMaxLen still holding its dp value here, e.g. 186 dp at density 3.0
        // becomes 558 px.
        loadingMaxLen=dip2px(context,loadingMaxLen);

        iconImg = findViewById(R.id.iv);

        // Adds the background at child index 0, beneath the views the inflated layout already
        // added.
        initLogo(context);

        // tick every 500ms to animate the dots and watch the download
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 500);
    }

    /**
     * timers counts ticks while a new home is reported; tick_cnt drives only the dot animation.
     */
    private int timers = 0;
    private int tick_cnt=0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // tick_cnt modulo 4 cycles through zero to three dots, one full cycle every 2 s.
            switch (tick_cnt++ % 4) {
                case 0:
                    loadingAniTextView.setText("");
                    break;
                case 1:
                    loadingAniTextView.setText(".");
                    break;
                case 2:
                    loadingAniTextView.setText("..");
                    break;
                case 3:
                    loadingAniTextView.setText("...");
                    break;
            }

            if(MainActivity.getMainActivity().hasNewHome()){
                // Until the download reports a positive percent, ticks are still counted but no
                // stall check runs, and the baseline follows the current value.
                if (downloadSecondPercent<=0){
                    predownloadSecondPercent=downloadSecondPercent;
                    timers++;
                    return;
                }
                timers++;
                // every 10 ticks, fail if the download made no progress
                if (timers%10==0){

                    if (downloadSecondPercent>predownloadSecondPercent){
                        predownloadSecondPercent=downloadSecondPercent;
                    }else {
                        LogHelper.log("time out 5");
                        MainActivity.getMainActivity().onHomeDownloadFail();
                    }
                }
            }
        }
    };

    /**
     * 更新和显示loading的进度值，type为loading的type，appPercent为从loading开始到APP初始化完之后执行的进度；
     * h5FirstPercent为用户登陆时刻的web的进度；h5SecondPercent为首页的web的进度
     */
    public void updateProgress(int percent,int type){
        // Clamps the input to 0..100 before it touches any stage field.
        if (percent >100) {
            percent=100;
        } else if (percent < 0) {
            percent=0;
        }

        switch (type){
            case APP_LOAD_TYPE:
                // Each stage only keeps its maximum, so late or repeated lower reports are
                // ignored.
                if (appPercent<percent){
                    appPercent=percent;
                }
                break;

            case H5_LOAD_TYPE:
                if (h5FirstPercent<percent){
                    h5FirstPercent=percent;
                }
                break;

            case SECOND_H5_LOAD_TYPE:
                // A second-page report implies the first page finished, so the first stage is
                // forced to 100.
                h5FirstPercent=100;
                if (h5SecondPercent<percent){
                    h5SecondPercent=percent;
                }
                break;

            case DOWNLOAD_H5_TYPE:
                // On the first download report, the currently shown total is saved as the starting
                // point, so the new-home blend resumes from it instead of dropping back.
                if (downloadSecondPercent == -1 ) {
                    progressLoadingHold =  currentProgress;
                }
                if (downloadSecondPercent<percent){
                    downloadSecondPercent=percent;
                }
                break;
        }

        int totalpercent=0;
        if (MainActivity.getMainActivity().hasNewHome()){
            //新home页面 比例 web:download =40:60
            totalpercent = (int) (progressLoadingHold+(100-progressLoadingHold)*(downloadSecondPercent*0.6+h5SecondPercent*0.4)  / 100);

        }else{
            //老home页面没有加载 比例为 app:home=20:80
            totalpercent = (int) (appPercent * 0.2f + h5FirstPercent * 0.8f);
        }

        // Keeps the display monotonic; an equal or lower total causes no redraw, while the initial
        // -1 lets a first total of 0 through.
        if (currentProgress >= totalpercent)
            return ;

        currentProgress = totalpercent;
        // Bar width scales linearly, e.g. 558 px at 50% gives 5.58 * 50 = 279 px.
        int loadingRealLen= (int) ((loadingMaxLen / 100f) * totalpercent);
        updateUI(percentText((int)currentProgress),loadingRealLen);

    }

    public String percentText(int totalpercent){
        return totalpercent + "%";
    }

    private long time = 0;
    private void updateUI(String totalP, int loadingRealLen){
        // Updates closer than 20 ms apart are dropped, except the final 100%, which no later
        // value would replace.
        if(System.currentTimeMillis() - time < 20 && !"100%".equals(totalP)){
            return;
        }
        // The timestamp moves only when an update is accepted, so dropped updates do not extend
        // the 20 ms window.
        time = System.currentTimeMillis();
        UIKit.post(() -> {
            percentTextView.setText(totalP);
            // Width is changed through layout params and reapplied with setLayoutParams so the bar
            // is laid out again.
            ViewGroup.LayoutParams lp=percentImageView.getLayoutParams();
            lp.width=loadingRealLen;
            percentImageView.setLayoutParams(lp);
        });
    }

    /**
     * After cancel the Timer accepts no new tasks, so the dots and stall checks cannot be
     * restarted on this view.
     */
    public void timeCancel(){
        if (mTimer!=null){
            LogHelper.log("cancel");
            mTimer.cancel();
        }
    }

    //背景比例1334 ; 750   --> 宽 高
    final static double DESIGN_SCREEN_WIDTH = 1334.0;
    final static double DESIGN_SCREEN_HEIGHT = 750.0;

    //背景图的尺寸 1667；1000
    final static double DESIGN_BG_WIDTH = 1667.0;
    final static double DESIGN_BG_HEIGHT= 1000.0;

    //logo的尺寸和位置
    final static double DESIGN_L1_WIDTH = 619.0;
    final static double DESIGN_L1_HEIGHT = 257.0;
    final static double DESIGN_L1_TOP = 47.0;
    final static double DESIGN_L1_CENTER = 0;

    //text的尺寸
    final static double DESIGN_L2_WIDTH = 1192.0;
    final static double DESIGN_L2_HEIGHT = 45.0;
    final static double DESIGN_L2_TOP = 695.0;

    public void initLogo(Context context) {
        // 1 初始化 背景 loading进度条；
        DisplayMetrics dm = context.getResources().getDisplayMetrics();// 构造看屏幕

        // Worked example: 1920x1080 gives 1.78, so the height branch applies with ratio 1080/750 =
        // 1.44; 1600x1200 gives 1.33 and ratio 1600/1334, about 1.2.
        float hw = (float) dm.widthPixels / dm.heightPixels;// 宽高比例

        //the ratio of output pixels and design pixels
        float ratio;//设计稿的比例

        // 宽高比例小于 1.7 则以宽为标杆，否则以高为标杆
        if (hw < 1.7) {
            //计算放大或缩小的比例值：屏幕宽度 / 设计的宽度
            ratio = dm.widthPixels / (float) DESIGN_SCREEN_WIDTH;
        } else {
            //计算放大或缩小的比例值：屏幕高度 / 设计的高度
            ratio = dm.heightPixels / (float) DESIGN_SCREEN_HEIGHT;
        }

        if (hw > 1.976) {

        }
        //初始化背景图 ImageView 给他设置图片
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.bgimg);
        // CENTER leaves the drawable at its own size, so its on-screen size comes from the scale
        // set next, while the layout box is sized separately below.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        //设置背景图的缩放比例
        imageView.setScaleX(ratio);
        imageView.setScaleY(ratio);

        int realHeight = (int) (DESIGN_BG_HEIGHT * ratio);
        int realWidth = (int) (DESIGN_BG_WIDTH * ratio);
        LayoutParams params = new LayoutParams(realWidth, realHeight);
        addView(imageView, 0, params);
        // Logs screen size, aspect ratio, background box and ratio at error level under the tag
        // DWH.
        Log.e("DWH", dm.widthPixels + ", " + dm.heightPixels + ", HW=" + hw + ", real=" + realHeight + "," + realWidth + ", ratio=" + ratio);
        // end of init background
        //2 初始化logo图标 和 logo的name图
        ImageView loadlogo;
        loadlogo = mLogoView=new ImageView(context);
        loadlogo.setImageResource(R.drawable.ic_logo);
        // The logo is scaled the same way as the background, by view scale around its centre.
        loadlogo.setScaleType(ImageView.ScaleType.CENTER);
        //设置缩放比例
        loadlogo.setScaleX(ratio);
        loadlogo.setScaleY(ratio);

        ImageView loadname = mWordView = new ImageView(context);
        loadname.setImageResource(R.drawable.word);
        // The wordmark has no view scale; its box is scaled by ratio instead and CENTER_CROP fills
        // that box.
        loadname.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams rplogo = new LayoutParams((int) (DESIGN_L1_WIDTH * ratio),
                (int) (DESIGN_L1_HEIGHT * ratio));
        rplogo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Example: at ratio 1.44 the logo box is 891x370 px with a 67 px top margin.
        rplogo.topMargin = (int) (DESIGN_L1_TOP * ratio);

        addView(mLogoView, rplogo);

        LayoutParams rpname = new LayoutParams((int) (DESIGN_L2_WIDTH * ratio),
                (int) (DESIGN_L2_HEIGHT* ratio));
        rpname.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Example: at ratio 1.44 the top margin is 695 * 1.44 = 1000.8, truncated to 1000 px, near
        // the bottom of the 750-high design.
        rpname.topMargin = (int) (DESIGN_L2_TOP * ratio);
        addView(mWordView, rpname);
    }
}
