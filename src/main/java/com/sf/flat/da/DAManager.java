package com.sf.flat.da;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.sf.flat.JavaScriptSupport;
import com.sf.flat.MainActivity;
import com.sf.flat.da.callback.IDaCallback;
import com.sf.flat.support.utils.LogHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ads of the hall: one delegate per ad source (aid). The page preloads and plays an ad of a
 * source by type and code and is answered through its callback function with JSON: {"r":"loadSuccess",
 * "info"}, {"r":"loadFail","msg"}, {"r":"start"}, {"r":"click"}, {"r":"close","type","msg","info"}.
 * A source with no delegate here, or one switched off, answers a load failure.
 */
public class DAManager {
    public static final int AID_CSJ = 1;
    public static final int AID_MINT = 12;
    public static final int AID_SIGMOB = 18;
    public static final int AID_KUAISHOU = 20;

    private static DAManager instance;

    public static synchronized DAManager getInstance() {
        if (instance == null) {
            instance = new DAManager();
        }
        return instance;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DABaseDelegate> mDelegates = new HashMap<>();
    private final Set<Integer> mDisabled = new HashSet<>();
    // aid/type/code of the ads whose preload succeeded on a mobile network
    private final Set<String> mFrom3g = new HashSet<>();
    private Context mContext;

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Creates and inits the delegates once, then binds them to the activity with a new banner
     * container, which they add to the web view's frame when they show an ad.
     */
    public void bindActivity(MainActivity activity) {
        mContext = activity.getApplicationContext();
        if (mDelegates.isEmpty()) {
            mDelegates.put(AID_CSJ, new DACSJDelegate());
            mDelegates.put(AID_KUAISHOU, new DAKuaiShouDelegate());
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        FrameLayout bannerContainer = new FrameLayout(activity);
        for (DABaseDelegate delegate : mDelegates.values()) {
            if (!delegate.hasInited()) {
                delegate.init(mContext, dm.widthPixels, dm.heightPixels);
            }
            delegate.bindActivity(activity, bannerContainer);
        }
    }

    private DABaseDelegate getDelegate(int aid) {
        return mDisabled.contains(aid) ? null : mDelegates.get(aid);
    }

    private void enable(int aid, boolean b) {
        if (b) {
            mDisabled.remove(aid);
        } else {
            mDisabled.add(aid);
        }
    }

    public void enCSJ(boolean b) {
        enable(AID_CSJ, b);
    }

    public void enMint(boolean b) {
        enable(AID_MINT, b);
    }

    public void enSigmob(boolean b) {
        enable(AID_SIGMOB, b);
    }

    public void enKuaiShou(boolean b) {
        enable(AID_KUAISHOU, b);
    }

    public boolean isPreload(int aid, int daType, String code) {
        DABaseDelegate delegate = getDelegate(aid);
        return delegate != null && delegate.isPreloaded(daType, code);
    }

    public boolean isPreloadFrom3g(int aid, int daType, String code) {
        return mFrom3g.contains(aid + "/" + daType + "/" + code);
    }

    private boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public void preload(int aid, int daType, String code, String param, String cb) {
        mHandler.post(() -> {
            IDaCallback pageCB = new PageCallback(cb, aid + "/" + daType + "/" + code);
            DABaseDelegate delegate = getDelegate(aid);
            if (delegate == null) {
                pageCB.onLoadFail("aid " + aid + " off");
            } else {
                delegate.preload(daType, code, pageCB, param);
            }
        });
    }

    public void play(int aid, int daType, String code, String param, int pid, String cb) {
        mHandler.post(() -> {
            IDaCallback pageCB = new PageCallback(cb, null);
            DABaseDelegate delegate = getDelegate(aid);
            if (delegate == null) {
                pageCB.onLoadFail("aid " + aid + " off");
            } else {
                delegate.play(daType, code, pageCB, param, pid);
            }
        });
    }

    public void closePlay(int aid) {
        mHandler.post(() -> {
            DABaseDelegate delegate = getDelegate(aid);
            if (delegate != null) {
                delegate.closePlay();
            }
        });
    }

    public void closeDraw(int aid) {
        mHandler.post(() -> {
            DABaseDelegate delegate = getDelegate(aid);
            if (delegate != null) {
                delegate.closeDraw();
            }
        });
    }

    /**
     * Plays the splash of the source; cb hears onLoadSuccess with {aid, cid, code, type, info}
     * when it closes after showing, or onLoadFail when it could not be shown.
     */
    public void onSplash(int aid, int cid, String code, IDaCallback cb) {
        DABaseDelegate delegate = getDelegate(aid);
        if (delegate == null) {
            cb.onLoadFail("aid " + aid + " off");
            return;
        }
        delegate.play(4, code, new IDaCallback() {
            boolean started = false;

            @Override
            public void onStartPlay() {
                started = true;
                cb.onStartPlay();
            }

            @Override
            public void onLoadSuccess(JSONObject jsonAppInfo) {
            }

            @Override
            public void onLoadFail(String reason) {
                cb.onLoadFail(reason);
            }

            @Override
            public void onClose(int closeType, String reason, JSONObject jsonAppInfo) {
                if (!started) {
                    cb.onLoadFail(reason);
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("aid", aid).put("cid", cid).put("code", code).put("type", closeType).put("info", jsonAppInfo);
                } catch (JSONException e) {
                }
                cb.onLoadSuccess(json);
            }

            @Override
            public void onClick() {
                cb.onClick();
            }

            @Override
            public void onLoadNativeBaDataSuccess(String strBaData) {
            }
        }, null, cid);
    }

    /**
     * Takes the ad that the source shows (the splash) off the screen.
     */
    public void removeDA(int aid, String code) {
        DABaseDelegate delegate = getDelegate(aid);
        if (delegate != null) {
            delegate.closePlay();
        }
    }

    /**
     * An ad's event for the page: 1 click, 2 dislike, 3 download started, 4 downloaded, 6
     * installed, 7 download failed.
     */
    public void onEvent(int pid, int event, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("pid", pid).put("e", event).put("msg", msg);
        } catch (JSONException e) {
        }
        JavaScriptSupport.get().doJavaScript("onDAEvent", json.toString());
    }

    /** Logs how long a load took since loadTs. */
    public static void onLoadEvent(String name, long loadTs) {
        LogHelper.log("[da] " + name + " " + (System.currentTimeMillis() - loadTs) + "ms");
    }

    /**
     * Answers the page's callback function; a successful preload under key is marked as made on
     * a mobile network or not.
     */
    private class PageCallback implements IDaCallback {
        private final String cb;
        private final String key;

        PageCallback(String cb, String key) {
            this.cb = cb;
            this.key = key;
        }

        private void answer(String r, Object... kv) {
            JSONObject json = new JSONObject();
            try {
                json.put("r", r);
                for (int i = 0; i < kv.length; i += 2) {
                    json.put((String) kv[i], kv[i + 1]);
                }
            } catch (JSONException e) {
            }
            JavaScriptSupport.get().doJavaScript(cb, json.toString());
        }

        @Override
        public void onStartPlay() {
            answer("start");
        }

        @Override
        public void onLoadSuccess(JSONObject jsonAppInfo) {
            if (key != null) {
                if (isMobileNetwork()) {
                    mFrom3g.add(key);
                } else {
                    mFrom3g.remove(key);
                }
            }
            answer("loadSuccess", "info", jsonAppInfo);
        }

        @Override
        public void onLoadFail(String reason) {
            answer("loadFail", "msg", reason);
        }

        @Override
        public void onClose(int closeType, String reason, JSONObject jsonAppInfo) {
            answer("close", "type", closeType, "msg", reason, "info", jsonAppInfo);
        }

        @Override
        public void onClick() {
            answer("click");
        }

        @Override
        public void onLoadNativeBaDataSuccess(String strBaData) {
            answer("baData", "data", strBaData);
        }
    }
}
