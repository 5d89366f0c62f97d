/*
 * Central singleton that the task classes call back into. By reflection, it lazily resolves
 * implementation classes whose names a configuration class returns: the adapter factory, a pay
 * extension, an init listener and an expand handler, each cached in a field after it first loads.
 * It also serves as the login listener registered with the user manager, storing the current user
 * in UserSession and relaying events to the caller's login listener. Loading the adapter factory
 * sets isDefault, which loadSdk and DestroyTask read to decide whether the extra SDK class is
 * called.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.IExpand;
import com.belsanex.cn.ganga.base.IInitListener;
import com.belsanex.cn.ganga.base.IPayExtend;
import com.belsanex.cn.ganga.base.IPayResultExpand;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.base.LoginInfo;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.utils.StringTable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SDK Proxy
 */
public final class SdkProxy implements SFOnlineLoginListener {
    /**
     * Created on the first getInstance call. Because that method is synchronized, concurrent first
     * calls share one instance.
     */
    private static SdkProxy instance = null;
    private IAdapterFactory adapterFactory;
    private IPayExtend payExtend;
    public IPayResultExpand payResultExpand;
    private IInitListener initListener;
    private IExpand expand;
    /**
     * True when the configured factory class name matches DEFAULT_FACTORY_CLASS, ignoring case. It
     * stays false until getAdapterFactory first reads the configuration.
     */
    boolean isDefault = false;
    /**
     * Shared with DelayTask, which creates it on whichever thread first runs a delayed login.
     */
    Handler handler = null;
    public SFOnlineLoginListener login;
    /**
     * Log tag used by SdkProxy and by each of the task classes.
     */
    public String tag = "sfwarning";

    public static synchronized SdkProxy getInstance() {
        if (instance == null) {
            instance = new SdkProxy();
        }
        return instance;
    }

    /**
     * Goes through getAdapterFactory, so the first stub lookup also loads the factory and sets
     * isDefault. It needs that factory to have resolved.
     */
    IActivityStub getActivityStub(Context context) {
        return getAdapterFactory(context).activityStub();
    }

    /**
     * Runs only for a non-default factory. It calls a static create method on the SDK class by
     * reflection, then requires the asset marker, and the process exits when the marker is absent.
     * Reflection errors are logged, not rethrown. isDefault has already been set by the
     * getAdapterFactory calls CreateTask makes first.
     */
    protected final void loadSdk(Activity activity) {
        try {
            if (!isDefault) {
                Class sdkClass = activity.getClassLoader().loadClass(IUtils.bytesToString(StringTable.SDK_CLASS));
                if (sdkClass != null) {
                    Method method = sdkClass.getMethod(IUtils.bytesToString(StringTable.SDK_CREATE_METHOD), new Class[]{Context.class});
                    if (method != null) {
                        method.invoke(null, new Object[]{activity});
                        Log.w(tag, IUtils.bytesToString(StringTable.SDK_CREATE_DONE));
                    } else {
                        Log.w(tag, IUtils.bytesToString(StringTable.SDK_CREATE_MISSING));
                    }
                } else {
                    Log.w(tag, IUtils.bytesToString(StringTable.SDK_CLASS_MISSING));
                    System.exit(0);
                }
                // The marker check runs even after a successful create call, so the app keeps
                // running only if both steps succeed.
                if (!hasAssetMarker(activity)) {
                    Log.w(tag, IUtils.bytesToString(StringTable.ASSET_MISSING));
                    System.exit(0);
                    return;
                }
            }
        } catch (Exception e) {
            Log.w(tag, IUtils.bytesToString(StringTable.LOAD_SDK_FAILED) + " e = " + e.toString());
        }
    }

    /**
     * Compares each file name listed in the asset directory with ASSET_NAME, ignoring case. An
     * IOException while listing counts as no marker.
     */
    private boolean hasAssetMarker(Activity activity) {
        boolean hasMarker = false;
        String assetName = IUtils.bytesToString(StringTable.ASSET_NAME);
        try {
            String[] assetFiles = activity.getAssets().list(IUtils.bytesToString(StringTable.ASSET_DIR));
            // The scan continues after a match, but the result stays true once set.
            for (int index = 0; index < assetFiles.length; index++) {
                if (assetFiles[index].equalsIgnoreCase(assetName)) {
                    hasMarker = true;
                }
            }
        } catch (IOException e) {
            Log.w(tag, assetName + " e =" + e.toString());
        }
        return hasMarker;
    }

    /**
     * Logs the request, packs it into a PayInfo and posts a PayTask to the UI thread. The context
     * must be an Activity, or the cast throws ClassCastException.
     */
    public final void pay(Context context, int price, String unitName, int count, String callBackInfo, String callBackUrl, SFOnlinePayResultListener listener) {
        Log.w(tag, IUtils.bytesToString(StringTable.PAY_TAG) + " price =" + price + " unitName = " + unitName + " count = " + count);
        Log.w(tag, IUtils.bytesToString(StringTable.PAY_TAG) + " callBackInfo = " + callBackInfo + " callBackUrl = " + callBackUrl);
        PayInfo payInfo = new PayInfo(unitName, price, count, callBackUrl, callBackInfo, listener);
        ((Activity) context).runOnUiThread(new PayTask(this, context, payInfo));
    }

    /**
     * Returns the cached factory when present. Otherwise a static method on the configuration
     * class gives the factory class name, which is loaded with the context's class loader and
     * created with its no-argument constructor. Failures are swallowed and null is returned, so
     * the next call tries again.
     */
    public final IAdapterFactory getAdapterFactory(Context context) {
        if (adapterFactory != null) {
            return adapterFactory;
        }
        try {
            String className = (String) context.getClassLoader().loadClass(IUtils.bytesToString(StringTable.CONFIG_CLASS)).getMethod(IUtils.bytesToString(StringTable.ADAPTER_FACTORY_METHOD)).invoke(null);
            if (className.equalsIgnoreCase(IUtils.bytesToString(StringTable.DEFAULT_FACTORY_CLASS))) {
                isDefault = true;
            }
            adapterFactory = (IAdapterFactory) context.getClassLoader().loadClass(className).newInstance();
        } catch (Exception e) {
        }
        return adapterFactory;
    }

    /**
     * Clears the session user before notifying the caller, so listeners already see the logged-out
     * state.
     */
    @Override
    public final void onLogout(Object arg) {
        UserSession.getInstance().user = null;
        if (login != null) {
        	 Log.w(tag, IUtils.bytesToString(StringTable.LOGOUT_TAG));
            login.onLogout(arg);
        } else {
            Log.w(tag, IUtils.bytesToString(StringTable.LOGOUT_TAG) + IUtils.bytesToString(StringTable.NO_LISTENER));
        }
    }

    @Override
    public final void onLoginSuccess(SFOnlineUser user, Object arg) {
        UserSession.getInstance().user = user;
        if (login != null) {
        	 Log.w(tag, IUtils.bytesToString(StringTable.LOGIN_SUCCESS_TAG));
            login.onLoginSuccess(user, arg);
        } else {
            Log.w(tag, IUtils.bytesToString(StringTable.LOGIN_SUCCESS_TAG) + IUtils.bytesToString(StringTable.NO_LISTENER));
        }
        OrderListener listener = new OrderListener();
        LoginInfo loginInfo = new LoginInfo(user.getUserName(), user.getProductCode(), user.getChannelId(), user.getChannelUserId());

        new Thread(new LoginReportTask(listener, loginInfo)).start();
    }

    @Override
    public final void onLoginFailed(String loginMsg, Object arg) {
        UserSession.getInstance().user = null;
        if (login != null) {
            Log.w(tag, IUtils.bytesToString(StringTable.LOGIN_FAILED_TAG));
            login.onLoginFailed(loginMsg, arg);
        } else {
            Log.w(tag, IUtils.bytesToString(StringTable.LOGIN_FAILED_TAG) + IUtils.bytesToString(StringTable.NO_LISTENER));
        }
    }

    /**
     * Looks up a no-argument method named by FEATURE_METHOD on the activity stub's class and
     * returns its Boolean result. Each reflection exception caught here is logged and yields true,
     * so a stub without the method counts as enabled.
     */
    public final boolean isFeatureEnabled(Activity activity) {
        IActivityStub activityStub = getActivityStub(activity);
        Class stubClass = activityStub.getClass();
        String methodName = IUtils.bytesToString(StringTable.FEATURE_METHOD);
        try {
            Method method = stubClass.getMethod(methodName);
            Boolean isEnabled = (Boolean) method.invoke(activityStub);
            Log.w(tag, methodName + " r = " + isEnabled);
            return isEnabled;
        } catch (IllegalAccessException e) {
            Log.w(tag, methodName + " e = " + e.toString());
        } catch (IllegalArgumentException e) {
            Log.w(tag, methodName + " e = " + e.toString());
        } catch (InvocationTargetException e) {
            Log.w(tag, methodName + " e = " + e.toString());
        } catch (NoSuchMethodException e) {
            Log.w(tag, methodName + " e = " + e.toString());
        }

        return true;
    }

    /**
     * Resolves like getAdapterFactory and returns as soon as loading succeeds. A failure logs a
     * warning and returns null, and the next call tries again.
     */
    public final IPayExtend getPayExtend(Context context) {
        if (payExtend != null) {
            return payExtend;
        }
        try {
            String className = (String) context.getClassLoader().loadClass(IUtils.bytesToString(StringTable.CONFIG_CLASS)).getMethod(IUtils.bytesToString(StringTable.PAY_EXTEND_METHOD)).invoke(null);
            payExtend = (IPayExtend) context.getClassLoader().loadClass(className).newInstance();
            return payExtend;
        } catch (Exception ex) {
        }
        Log.w(tag, IUtils.bytesToString(StringTable.PAY_EXTEND_MISSING));
        return null;
    }

    /**
     * Cached after the first success. A failure logs and returns the field, which is then still
     * null.
     */
    private IInitListener getInitListener(Context context) {
        if (initListener != null) {
            return initListener;
        }
        try {
            String initClass = (String) context.getClassLoader().loadClass(IUtils.bytesToString(StringTable.CONFIG_CLASS)).getMethod(IUtils.bytesToString(StringTable.INIT_LISTENER_METHOD)).invoke(null);
            initListener = (IInitListener) context.getClassLoader().loadClass(initClass).newInstance();
        } catch (Exception ex) {
            Log.w(tag, IUtils.bytesToString(StringTable.INIT_LISTENER_METHOD) + " not found");
        }
        return initListener;
    }

    /**
     * Returns true only when an init listener resolves and accepts the caller's listener without
     * throwing. It returns false when none resolves or the call throws.
     */
    protected final boolean init(Context context, SFOnlineInitListener listener) {
        try {
            if (getInitListener(context) != null) {
                // The second getInitListener call returns the instance cached by the check above,
                // so no second reflective load happens.
                getInitListener(context).setInitListener(context, listener);
                return true;
            }
        } catch (Exception e) {
            Log.w(tag, IUtils.bytesToString(StringTable.INIT_LISTENER_METHOD) + " not support");
            return false;
        }
        return false;
    }

    /**
     * Delegates to the cached IExpand, loading it first if needed. It returns null when the
     * handler class cannot be resolved, so callers must treat null as unsupported.
     */
    public final String expand(Context context, String action, Map params) {
        if (expand != null) {
            return expand.expand(context, action, params);
        }
        try {
            String className = (String) context.getClassLoader().loadClass(IUtils.bytesToString(StringTable.CONFIG_CLASS)).getMethod(IUtils.bytesToString(StringTable.EXPAND_METHOD)).invoke(null);
            expand = (IExpand) context.getClassLoader().loadClass(className).newInstance();
            if (expand != null) {
                return expand.expand(context, action, params);
            }
        } catch (Exception e) {
            Log.w(tag, IUtils.bytesToString(StringTable.EXPAND_METHOD) + " not found");
        }
        return null;
    }
}
