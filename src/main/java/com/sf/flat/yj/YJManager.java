/*
 * Bridges JavaScript calls to a login and payment SDK through SFOnlineHelper, and reports each
 * outcome by running a named JavaScript callback through JavaScriptSupport. init must run first
 * because it registers the login listener that drives the rest of the flow. A pay call made while
 * logged out is kept in payArgs and starts a login. The listener then replays that call on success
 * or reports it as failed on login failure. Payment results reach the page as a JSON string with
 * keys r, msg, orderId and productId.
 */
package com.sf.flat.yj;

import com.sf.flat.JavaScriptSupport;
import com.sf.flat.MainActivity;
import com.sf.flat.support.utils.LogHelper;
import com.sf.flat.support.utils.Utils;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YJManager {
    public static final String PAY_SUCCESS = "ok";
    public static final String PAY_FAIL = "fail";

    private static YJManager instance;
    /**
     * Set only by the listener in init: true after onLoginSuccess, false after a logout or a
     * failed login.
     */
    private static boolean isLogin = false;

    public static YJManager getInstance() {
        if (instance == null) {
            instance = new YJManager();
        }
        return instance;
    }

    public void init() {
        SFOnlineHelper.onCreate(MainActivity.getMainActivity());//SDK入口
        SFOnlineHelper.setLoginListener(MainActivity.getMainActivity(), new SFOnlineLoginListener() {
            @Override
            public void onLogout(Object o) {
                isLogin = false;
                if (logoutCB != null)
                    invokeJavaScript(logoutCB);
            }

            @Override
            public void onLoginSuccess(SFOnlineUser sfOnlineUser, Object o) {
                // loginCB is null when the login was started by pay, so no page callback runs in
                // that case.
                if (loginCB != null)
                    invokeJavaScript(loginCB);
                isLogin = true;
                // isLogin is already true here, so the replayed pay takes the paying branch
                // instead of deferring again.
                if (payArgs != null) {
                    pay(payArgs);
                    payArgs = null;
                }
            }

            @Override
            public void onLoginFailed(String s, Object o) {
                isLogin = false;
                if (loginCB != null)
                    invokeJavaScript(loginCB);
                // A purchase deferred for this login fails with it, and is not replayed later.
                if (payArgs != null) {
                    payCallback(payArgs.optString(0), PAY_FAIL, s, payArgs.optString(4), payArgs.optString(3));
                    payArgs = null;
                }
            }
        });
    }

    /**
     * Holds the single purchase waiting for login; a second pay before the login finishes
     * overwrites the first.
     */
    private JSONArray payArgs = null;
    private static String loginCB = null;

    public void login(String cb) {
        loginCB = cb;
        SFOnlineHelper.login(MainActivity.getMainActivity(), "Login");
    }

    private static String logoutCB = null;

    public void logout(String cb) {
        logoutCB = cb;
        SFOnlineHelper.logout(MainActivity.getMainActivity(), "LoginOut");
    }

    private void setUserInfoToYIJIE() {
        JSONObject o = new JSONObject();
        try {
            o.put("userid", Utils.userId);
            SFOnlineHelper.setData(MainActivity.getMainActivity(), "userinfo", o.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onAction(String function, JSONArray args) {
        // getPayFunctionName adds a "P", so the names matched are "PP_Action" and "PP_eAction";
        // the second does nothing and any other name is ignored.
        if (function.equals(getPayFunctionName("P_Action"))) {
            pay(args);
        } else if (function.equals(getPayFunctionName("P_eAction"))) {

        }
    }

    private String getPayFunctionName(String name) {
        return "P" + name;
    }

    /**
     * Set by onOderNo and shared by all purchases, so onSuccess reports whichever SDK order number
     * arrived last.
     */
    private String yjOrderId = null;

    /**
     * Expects args as [callback, unused, product id as a numeric string, URL-encoded product name,
     * game order id]. If reading or parsing any of them throws, the empty catch ends the call and
     * no callback is sent.
     */
    public void pay(JSONArray args) {
        if (isLogin) {
            try {

                // 结果的回调地址
                final String cb = args.getString(0);
                // 商品在游戏内的唯一ID，必传！
                int id = Integer.parseInt(args.getString(2));
                // 商品名称，必传！
                final String productName = URLDecoder.decode(args.getString(3), "utf-8");
                // 订单id
                final String orderId = args.getString(4);

                SFOnlineHelper.pay(MainActivity.getMainActivity(), id, productName, 1,
                        orderId, null, new SFOnlinePayResultListener() {
                            @Override
                            public void onSuccess(String s) {
                                LogHelper.log("成功:" + s);
                                // On success msg carries the SDK order number from onOderNo, not
                                // the string s passed to onSuccess.
                                payCallback(cb, PAY_SUCCESS, yjOrderId, orderId, productName);
                            }

                            @Override
                            public void onFailed(String s) {
                                LogHelper.log("失败:" + s);
                                payCallback(cb, PAY_FAIL, s, orderId, productName);
                            }

                            @Override
                            public void onOderNo(String s) {
                                yjOrderId = s; // 返回的YIJIE订单号
                                LogHelper.log("订单号:" + s);
                            }
                        });
            } catch (Exception e) {

            }
        } else {
            // While logged out, the arguments are kept, the user id is passed to the SDK, and
            // login(null) clears any earlier login callback before the listener in init finishes
            // the purchase.
            payArgs = args;
            LogHelper.log("yijie login");
            setUserInfoToYIJIE();
            login(null);
        }
    }

    private static void invokeJavaScript(String action, Object... args) {
        JavaScriptSupport.get().doJavaScript(action, args);
    }

    /**
     * The product name is stored under the key productId. For example, a success gives
     * {"r":"ok","msg":<SDK order number>,"orderId":<game order id>,"productId":<decoded name>}.
     */
    private void payCallback(String action, String r, String msg, String orderId, String productName) {
        JSONObject o = new JSONObject();
        try {
            o.put("r", r);
            o.put("msg", msg);
            o.put("orderId", orderId);
            o.put("productId", productName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokeJavaScript(action, o.toString());
    }

}
