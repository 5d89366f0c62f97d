/*
 * Tests the channel bridge behind SFOnlineHelper under Robolectric. The cases cover calls made
 * with no channel adapter, and login results passing from a test adapter through SdkProxy to the
 * game's listener and UserSession. They also cover the PayInfo and PayMessage a pay produces, the
 * JSON that the result senders pass to UnityPlayer, and an order request through PayProcessor.
 * SdkProxy's static instance is cleared by reflection around each test, and installChannel writes
 * its private adapterFactory.
 */
package com.belsanex.cn.ganga.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFOrder;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.protocol.PayMessage;
import com.belsanex.cn.ganga.utils.ByteReader;
import com.belsanex.cn.ganga.utils.Utils;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChannelBridgeTest {

    /**
     * Collects what listeners and callbacks report, in call order, for the tests to compare with
     * an expected list.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void newProcess() throws Exception {
        dropProxy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.init(activity.getApplicationContext());
    }

    @After
    public void dropProxy() throws Exception {
        Field instance = SdkProxy.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A channel adapter of the test's own: logs in whoever asks, and keeps what it is asked to pay. */
    private class Channel implements IAdapterFactory, IUserManager, ICharger {
        SFOnlineLoginListener listener;
        PayInfo paid;

        public IActivityStub activityStub() { return null; }
        public IUserManager userManager() { return this; }
        public ICharger charger() { return this; }
        public IExiter exiter() { return null; }
        public void setUserListener(Activity a, SFOnlineLoginListener l) { listener = l; }
        /**
         * login answers at once with a fixed user whose channel user id is u42, and passes data
         * back as the argument.
         */
        public void login(Activity a, Object data) { listener.onLoginSuccess(new SFOnlineUser("ann", "app7", "ch3", "u42"), data); }
        public void logout(Activity a, Object data) { listener.onLogout(data); }
        public void charge(Context c, PayInfo info) { }
        public void pay(Context c, PayInfo info) { paid = info; }
    }

    private Channel installChannel() throws Exception {
        Channel channel = new Channel();
        Field factory = SdkProxy.class.getDeclaredField("adapterFactory");
        factory.setAccessible(true);
        factory.set(SdkProxy.getInstance(), channel);
        return channel;
    }

    @Test
    public void lifecycleCallsWithNoChannelLogButLoginThrows() {
        // Each of these calls, made with no adapter installed, must log at least one line under
        // the sfwarning tag; the log is cleared before each call, so an earlier call's line can't
        // satisfy the check.
        Runnable[] calls = {
                () -> SFOnlineHelper.onCreate(activity),
                () -> SFOnlineHelper.onPause(activity),
                () -> SFOnlineHelper.onResume(activity),
                () -> SFOnlineHelper.onStop(activity),
                () -> SFOnlineHelper.onRestart(activity),
                () -> SFOnlineHelper.onNewIntent(activity, new Intent()),
                () -> SFOnlineHelper.onActivityResult(activity, 1, Activity.RESULT_OK, null),
                () -> SFOnlineHelper.onRequestPermissionsResult(activity, 2, new String[0], new int[0]),
                () -> SFOnlineHelper.logout(activity, "LoginOut"),
                () -> SFOnlineHelper.onDestroy(activity)};
        for (Runnable call : calls) {
            ShadowLog.clear();
            call.run();
            assertFalse(ShadowLog.getLogsForTag("sfwarning").isEmpty());
        }
        // With no channel adapter (its name is hidden), login's delayed task throws on the main thread.
        SFOnlineHelper.login(activity, "Login");
        try {
            // Moving the main looper 200 ms forward runs login's delayed task, which must throw a
            // NullPointerException; fail() runs only if it does not.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void channelLoginResultsReachTheGameListenerAndTheSession() throws Exception {
        Channel channel = installChannel();
        SFOnlineHelper.setLoginListener(activity, new SFOnlineLoginListener() {
            public void onLoginSuccess(SFOnlineUser user, Object arg) { calls.add("in " + user.getUserName() + " " + arg); }
            public void onLoginFailed(String msg, Object arg) { calls.add("failed " + msg); }
            public void onLogout(Object arg) { calls.add("out " + arg); }
        });
        SFOnlineHelper.login(activity, "Login");
        // login posts its work to the main looper, so idling it for 200 ms lets the adapter log in
        // before the asserts.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The adapter's listener is the proxy itself, which forwards results to the game's
        // listener and keeps the user in UserSession.
        assertSame(SdkProxy.getInstance(), channel.listener);
        assertEquals("u42", UserSession.getInstance().user.getChannelUserId());
        SFOnlineHelper.logout(activity, "LoginOut");
        assertNull(UserSession.getInstance().user);
        // A login made on the adapter directly, then a failure passed to the proxy, still reach
        // the game's listener, and the failure leaves the session user null.
        channel.login(activity, "again");
        SdkProxy.getInstance().onLoginFailed("denied", null);
        assertNull(UserSession.getInstance().user);
        assertEquals(List.of("in ann Login", "out LoginOut", "in ann again", "failed denied"), calls);
    }

    @Test
    public void payHandsTheChannelAPayInfoThatPayMessageReads() throws Exception {
        Channel channel = installChannel();
        SFOnlinePayResultListener listener = PayResultSender.getInstance();
        // The arguments are price 300, item gem, count 2, an order id, a callback url and the
        // result listener.
        SFOnlineHelper.pay(activity, 300, "gem", 2, "order-5", "http://cb.example/", listener);
        PayInfo info = channel.paid;
        assertEquals("gem", info.unitName);
        assertEquals(300, info.unitPrice);
        assertEquals(2, info.defaultCount);
        assertSame(listener, info.payCallback);
        // The message holds the callback url, then the order id, then 600, which is the unit price
        // 300 times the count 2.
        ByteReader message = new ByteReader(new PayMessage(info, "p1", "k2").getWriter().toByteArray());
        assertEquals("http://cb.example/", message.readString(-1, 2));
        assertEquals("order-5", message.readString(-1, 2));
        assertEquals(600, message.readInt());
    }

    @Test
    public void payAndExitResultsReachUnityAsJson() throws Exception {
        // UnityPlayer.sent is a static list of every message sent, so it is cleared before this
        // test counts them.
        UnityPlayer.sent.clear();
        PayResultSender pay = PayResultSender.getInstance();
        pay.gameObject = "Hall";
        pay.methodName = "OnPay";
        // Each result goes to the gameObject and methodName set above as JSON with result and
        // data: 2 with the order number, 0 on success and 1 on failure.
        pay.onOderNo("o-1");
        pay.onSuccess("ok");
        pay.onFailed("no");
        ExitResultSender exit = new ExitResultSender("Hall", "OnExit");
        // The exit sender uses the same shape: 0 with "true" when the SDK exits, and 1 with empty
        // data when no exiter is provided.
        exit.onSDKExit(true);
        exit.onNoExiterProvide();
        String[][] expected = {{"OnPay", "2", "o-1"}, {"OnPay", "0", "ok"}, {"OnPay", "1", "no"},
                {"OnExit", "0", "true"}, {"OnExit", "1", ""}};
        assertEquals(expected.length, UnityPlayer.sent.size());
        for (int i = 0; i < expected.length; i++) {
            String[] sent = UnityPlayer.sent.get(i);
            JSONObject json = new JSONObject(sent[2]);
            assertEquals("Hall", sent[0]);
            assertEquals(expected[i][0], sent[1]);
            assertEquals(expected[i][1], json.getString("result"));
            assertEquals(expected[i][2], json.getString("data"));
        }
    }

    @Test
    public void orderRequestWithItsHiddenBodyKeyFailsAndClosesTheDialog() {
        // The request body is set under a hidden (empty) option key, which DownloadTask's
        // constructor then reads as its retry count: the order request fails before it is sent.
        PayInfo info = new PayInfo("gem", 300, 1, null, null, PayResultSender.getInstance());
        new PayProcessor().pay(activity, new DoAfter() {
            public void afterSuccess(SFOrder order) { calls.add("success"); }
            public void afterFailed(String reason, Exception e) { calls.add("failed '" + reason + "' " + e); }
        }, info, "p1", "k2", Collections.singletonMap(1, "lvl"));
        // By the time pay returns, the dialog it opened is already closed, and afterFailed has run
        // once with an empty reason and no exception.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("failed '' null"), calls);
    }
}
