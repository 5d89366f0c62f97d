/*
 * Each test builds a fresh hall and calls the DAManager singleton's preload, play and closePlay,
 * then moves the main looper on by simulated seconds. The page's answers are read back from the
 * XGame log, one entry per doJavaScript call, with answers reducing each callback to its r field
 * plus any type, such as close2. The ad SDK classes are stubs with static switches (EMPTY_CODES,
 * EMPTY_POS_IDS, loadMillis, version) that force missing ads, slow loads or another SDK version.
 * Being static, the switches outlive a test, so @After restores their defaults.
 */
package com.sf.flat.da;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.kwad.sdk.api.KsLoadManager;
import com.ga.flat.TestActivityTest;
import com.sf.flat.MainActivity;
import com.sf.flat.MainActivityTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ads of the hall through MainActivity and DAManager, the way the page's calls reach them; what
 * the page hears is read from the scripts that native code sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sf.flat") // the clock of the ads' expiry and of the splash's wait
public class DAManagerTest {
    private MainActivity activity;
    /**
     * The one instance getInstance gives; these tests never reset it, so its state carries from
     * one test to the next.
     */
    private final DAManager da = DAManager.getInstance();

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One simulated second runs the tasks the hall posted while starting.
        idle(1);
    }

    @After
    public void stopLoadingTimer() {
        MainActivityTest.stopLoadingTimer();
        // The stubs' static switches are restored to their defaults, including the stub's initial
        // version, so one test's failures don't reach the next.
        TTAdNative.EMPTY_CODES.clear();
        KsLoadManager.EMPTY_POS_IDS.clear();
        KsLoadManager.loadMillis = 0;
        TTAdManager.version = "3.5.0.0";
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The page's calls of function fn, as their argument's JSON. */
    private static List<JSONObject> page(String fn) throws Exception {
        List<JSONObject> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XGame")) {
            // Matches entries of the form doJavaScript fn(json).
            if (item.msg.startsWith("doJavaScript " + fn + "(")) {
                // The JSON starts after "doJavaScript " (13 characters), fn and "(", hence 14 +
                // fn.length, and the closing parenthesis is dropped: for fn cb the object starts
                // at index 16.
                calls.add(new JSONObject(item.msg.substring(14 + fn.length(), item.msg.length() - 1)));
            }
        }
        return calls;
    }

    private static String answers(String cb) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (JSONObject json : page(cb)) {
            // Each answer becomes r followed by type if present, so {"r":"close","type":2} reads
            // close2; answers are joined by spaces in log order.
            sb.append(json.getString("r")).append(json.has("type") ? json.getInt("type") : "").append(' ');
        }
        return sb.toString().trim();
    }

    private View screen(String text) {
        // Finds a view by its text in the whole window, or gives null; the stub ads' views carry a
        // word for their kind followed by their code.
        return TestActivityTest.find(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void videosOfEachSourceCloseWithTheTypeOfCompleteOrSkip() throws Exception {
        // aid, type, code, skipped, close type the page hears
        Object[][] cases = {
                {DAManager.AID_CSJ, 5, "945001", false, 2}, {DAManager.AID_CSJ, 5, "945002", true, 3},
                {DAManager.AID_CSJ, 6, "946001", false, 2}, {DAManager.AID_CSJ, 9, "946002", true, 3},
                {DAManager.AID_KUAISHOU, 8, "5001", false, 2}, {DAManager.AID_KUAISHOU, 5, "5002", true, 7},
                {DAManager.AID_KUAISHOU, 6, "6001", false, 2}, {DAManager.AID_KUAISHOU, 6, "6002", true, 3}};
        for (Object[] c : cases) {
            String cb = "cb" + c[2];
            // Each case preloads, checks that the preload holds, plays, then closes the ad by its
            // close button.
            da.preload((int) c[0], (int) c[1], (String) c[2], "", cb);
            idle(1);
            assertTrue(da.isPreload((int) c[0], (int) c[1], (String) c[2]));
            da.play((int) c[0], (int) c[1], (String) c[2], "", 7, cb);
            // A skipped case closes after 1 second; the others wait 16 seconds so the video can
            // play out.
            idle((boolean) c[3] ? 1 : 16);
            Dialog video = ShadowDialog.getLatestDialog();
            video.findViewById(android.R.id.closeButton).performClick();
            idle(1);
            assertFalse(video.isShowing());
            // The code labels a failing case; the expected close type is 2 after playing out, 3
            // after a skip, and 7 for the Kuaishou type 5 skip.
            assertEquals(c[2] + "", "loadSuccess start close" + c[4], answers(cb));
        }
    }

    @Test
    public void bannerShowsInTheWebViewFrameAndClosesWithClosePlay() throws Exception {
        // The page id 3 passed to play comes back as pid in the click event.
        da.play(DAManager.AID_CSJ, 2, "901", "{\"iw\":600,\"ih\":100,\"it\":30,\"pos\":0,\"ce\":true}", 3, "cbB");
        idle(1);
        View banner = screen("横幅广告 901");
        assertNotNull(banner);
        assertTrue(banner.isAttachedToWindow());
        banner.performClick();
        idle(1);
        JSONObject click = page("onDAEvent").get(0);
        assertEquals(3, click.getInt("pid"));
        assertEquals(1, click.getInt("e"));

        // Closing the play removes the banner and answers close2 after start and click.
        da.closePlay(DAManager.AID_CSJ);
        idle(1);
        assertNull(screen("横幅广告 901"));
        assertEquals("start click close2", answers("cbB"));
    }

    @Test
    public void expressAndInteractionAdsPlay() throws Exception {
        da.play(DAManager.AID_CSJ, 10, "902", "{\"x\":10,\"y\":20,\"w\":300,\"h\":200}", 4, "cbE");
        idle(1);
        View express = screen("信息流广告 902");
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((View) express.getParent()).getLayoutParams();
        // The y of 20 in the parameters becomes a top margin of 20 dp in pixels.
        assertEquals(DAConfig.dpToPx(20), lp.topMargin);
        assertEquals("start", answers("cbE"));

        // Type 3 is shown in a dialog; dismissing it answers close2.
        da.play(DAManager.AID_CSJ, 3, "903", "{\"w\":300}", 5, "cbI");
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        idle(1);
        assertEquals("start close2", answers("cbI"));
    }

    @Test
    public void splashOfNextStartPlaysAndEndsOnThePage() throws Exception {
        da.preload(DAManager.AID_CSJ, 4, "887001", null, "cbS");
        idle(1);
        assertEquals("loadSuccess", answers("cbS"));
        // The next splash is named in the page's stored values, which the next hall reads on
        // start.
        activity.getSharedPreferences("JSlocalStorage", Context.MODE_PRIVATE).edit()
                .putString("cmd.da.nextSplash", "{\"aid\":1,\"cid\":6,\"code\":\"887001\"}").commit();
        // Stopped before finish, while the static activity reference still points at this hall.
        MainActivityTest.stopLoadingTimer();
        activity.finish();

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        assertNotNull(screen("开屏广告 887001"));
        // No end is reported one second in; after five more the splash ends with type 2 and is3g
        // true, and its view is gone.
        assertTrue(page("onSplashEnd").isEmpty());
        idle(5);
        JSONObject end = page("onSplashEnd").get(0);
        assertEquals("887001", end.getString("code"));
        assertEquals(2, end.getInt("type"));
        assertTrue(end.getBoolean("is3g"));
        assertNull(screen("开屏广告 887001"));
    }

    @Test
    public void splashThatFailsToLoadLeavesTheSlotFree() throws Exception {
        // The first splash fails to load and answers close4, after which the second can take the
        // slot.
        TTAdNative.EMPTY_CODES.add("888001");
        da.play(DAManager.AID_CSJ, 4, "888001", null, 1, "cbF");
        idle(1);
        da.play(DAManager.AID_CSJ, 4, "888002", null, 1, "cbG");
        idle(1);
        assertEquals("close4", answers("cbF"));
        assertNotNull(screen("开屏广告 888002"));
        assertEquals("start", answers("cbG"));
        // Closes the second splash so it doesn't stay on screen.
        da.closePlay(DAManager.AID_CSJ);
        idle(1);
    }

    @Test
    public void videosLoadWhenTheirAppInfoCantBeRead() throws Exception {
        // A two-part version instead of the default four parts.
        TTAdManager.version = "3.5";
        da.preload(DAManager.AID_CSJ, 5, "947001", "", "cbR");
        da.preload(DAManager.AID_CSJ, 6, "947002", "", "cbV");
        idle(1);
        assertEquals("loadSuccess", answers("cbR"));
        assertEquals("loadSuccess", answers("cbV"));
    }

    @Test
    public void aFailedPreloadsWatchdogLeavesTheLoadOfItsPlayAlone() throws Exception {
        // Runs for Kuaishou types 6 and 5 in turn.
        for (int type : new int[]{6, 5}) {
            String pos = "710" + type;
            KsLoadManager.EMPTY_POS_IDS.add(Long.parseLong(pos));
            da.preload(DAManager.AID_KUAISHOU, type, pos, "", "cbP" + type);
            // Ten seconds let the failed preload finish, watchdog included.
            idle(10);
            KsLoadManager.EMPTY_POS_IDS.clear();
            // The play's load answers after 6 seconds, and the 7-second idle covers it; the failed
            // preload still answers only loadFail, and the play starts.
            KsLoadManager.loadMillis = 6000; // answers after the preload's watchdog time
            da.play(DAManager.AID_KUAISHOU, type, pos, "", 1, "cbQ" + type);
            idle(7);
            assertEquals("loadFail", answers("cbP" + type));
            assertEquals("start", answers("cbQ" + type));
            // Closes the video, then the load delay is reset for the next round.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
            KsLoadManager.loadMillis = 0;
        }
    }

    @Test
    public void preloadedAdExpires() {
        da.preload(DAManager.AID_KUAISHOU, 6, "6101", "", "cbX");
        idle(1);
        assertTrue(da.isPreload(DAManager.AID_KUAISHOU, 6, "6101"));
        // 1801 simulated seconds, one past 30 minutes.
        idle(30 * 60 + 1);
        assertFalse(da.isPreload(DAManager.AID_KUAISHOU, 6, "6101"));
    }

    @Test
    public void refusalsAnswerAsTheCodeSays() throws Exception {
        TTAdNative.EMPTY_CODES.add("904");
        da.preload(DAManager.AID_CSJ, 5, "904", "", "cbEmpty");
        da.preload(DAManager.AID_MINT, 5, "1", "", "cbMint");
        da.preload(DAManager.AID_CSJ, 2, "905", "{\"ih\":100}", "cbParam");
        da.play(DAManager.AID_KUAISHOU, 2, "6201", "", 1, "cbType");
        idle(1);
        // Kuaishou is disabled for one preload only, then enabled again since the singleton
        // outlives this test.
        da.enKuaiShou(false);
        da.preload(DAManager.AID_KUAISHOU, 6, "6202", "", "cbOff");
        idle(1);
        da.enKuaiShou(true);
        assertEquals("loadFail", answers("cbEmpty"));
        assertEquals("loadFail", answers("cbMint"));
        // A banner preload with only ih and a Kuaishou type 2 play both answer close8.
        assertEquals("close8", answers("cbParam"));
        assertEquals("close8", answers("cbType"));
        assertEquals("loadFail", answers("cbOff"));
        assertFalse(da.isPreload(DAManager.AID_CSJ, 5, "904"));
    }

    @Test
    public void adEventsReachThePageAsJson() throws Exception {
        KsLoadManager.EMPTY_POS_IDS.add(6301L);
        da.play(DAManager.AID_KUAISHOU, 6, "6301", "", 1, "cbK");
        TTAdNative.EMPTY_CODES.add("906");
        da.play(DAManager.AID_CSJ, 6, "906", "", 1, "cbC");
        idle(1);
        // get(1) is the second logged call of each event function; its msg is JSON holding the
        // SDK's no-ad code.
        JSONObject ks = page("onKsFullVideoEvent").get(1);
        assertEquals(1, ks.getInt("code"));
        assertEquals(KsLoadManager.NO_AD, new JSONObject(ks.getString("msg")).getInt("code"));
        JSONObject csj = page("onSSRewardVideoEvent").get(1);
        assertEquals(1, csj.getInt("code"));
        assertEquals(TTAdNative.NO_AD, new JSONObject(csj.getString("msg")).getInt("code"));
        assertEquals("loadFail", answers("cbK"));
    }
}
