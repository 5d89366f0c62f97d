/*
 * Tests the test screen by clicking views found by their label text: exporting and clearing local
 * data, starting the ad test page and the hall with their extras, and switching the ad sources.
 * The effect of a source switch is read back through DAManager.preload, whose JavaScript callback
 * text is taken from the XGame log. DAManager is one shared instance, so the teardown turns both
 * sources back on and stops MainActivityTest's loading timer before the next test.
 */
package com.ga.flat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sf.flat.MainActivity;
import com.sf.flat.MainActivityTest;
import com.sf.flat.XGPathHelper;
import com.sf.flat.da.DAManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @After
    public void stopLoadingTimerAndSwitchTheSourcesOn() {
        MainActivityTest.stopLoadingTimer();
        DAManager.getInstance().enCSJ(true);
        DAManager.getInstance().enKuaiShou(true);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the label; returns the first match
     * in child order, or null if there is none.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Builds a fresh TestActivity and clicks the labelled view; a missing label fails with a
     * NullPointerException.
     */
    static TestActivity click(String text) {
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        find(t.getWindow().getDecorView(), text).performClick();
        return t;
    }

    @Test
    public void exportsLocalDataToTheDumpFolderAndClearsIt() throws Exception {
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        // One file under the download path and one under the home dir, so the export has to copy
        // both trees.
        File download = new File(XGPathHelper.getDownLoadPath(), "a/home.zip");
        File home = new File(XGPathHelper.getHomeDir(), "index.html");
        download.getParentFile().mkdirs();
        home.getParentFile().mkdirs();
        Files.write(download.toPath(), "zip".getBytes());
        Files.write(home.toPath(), "html".getBytes());

        find(t.getWindow().getDecorView(), "导出本地数据至T卡").performClick();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // Download files keep their relative path under dump/download, and the home dir's files
        // land under dump/document/home.
        File dump = new File(Environment.getExternalStorageDirectory(), "xgamecenter/dump");
        assertEquals("zip", new String(Files.readAllBytes(new File(dump, "download/a/home.zip").toPath())));
        assertEquals("html", new String(Files.readAllBytes(new File(dump, "document/home/index.html").toPath())));

        // The clear entry deletes both originals; the dump copies are not checked.
        find(t.getWindow().getDecorView(), "清空本地数据").performClick();
        assertFalse(download.exists());
        assertFalse(home.exists());
    }

    @Test
    public void startsTheAdTestPageAndTheHallWithTheirExtras() {
        // The ad test entry finishes TestActivity and starts MainActivity; storage permission is
        // granted before that activity is built.
        TestActivity t = click("启动广告测试");
        Intent ad = shadowOf(t).getNextStartedActivity();
        assertTrue(t.isFinishing());
        assertEquals(MainActivity.class.getName(), ad.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS_STORAGE);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, ad).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("http://adtest.example:8606/res/adTest/", shadowOf((WebView) m.mWebView).getLastLoadedUrl());
        // another page that another app asks for is not loaded: the hall shows its home
        MainActivityTest.stopLoadingTimer();
        // The same intent, ad test extras included, is reused with forceUrl added, and the page
        // still ends at ASSET_HOME rather than at either URL.
        ad.putExtra("forceUrl", "http://other.example/");
        m = Robolectric.buildActivity(MainActivity.class, ad).setup().get();
        assertEquals(MainActivityTest.ASSET_HOME, shadowOf((WebView) m.mWebView).getLastLoadedUrl());

        // The hall entry starts MainActivity with webDebug set to true.
        t = click("启动大厅");
        Intent hall = shadowOf(t).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), hall.getComponent().getClassName());
        assertTrue(hall.getBooleanExtra("webDebug", false));
    }

    @Test
    public void sourceBoxesSwitchTheAdSources() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first click on a source box switches that source off, so preloading AID_CSJ fails
        // with "aid 1 off". A second click turns it back on, and the preload succeeds.
        TestActivity t = click("穿山甲");
        assertEquals("cb({\"r\":\"loadFail\",\"msg\":\"aid 1 off\"})", preload(DAManager.AID_CSJ));
        find(t.getWindow().getDecorView(), "穿山甲").performClick();
        assertTrue(preload(DAManager.AID_CSJ).startsWith("cb({\"r\":\"loadSuccess\""));

        // One click switches this source off; the teardown turns it on again for later tests.
        find(t.getWindow().getDecorView(), "快手").performClick();
        assertEquals("cb({\"r\":\"loadFail\",\"msg\":\"aid 20 off\"})", preload(DAManager.AID_KUAISHOU));
    }

    /**
     * Requests a preload with fixed arguments and callback name cb, lets the main looper run for
     * one second, then scans the XGame logs from the newest entry for "doJavaScript cb(".
     * substring(13) drops the 13 characters of "doJavaScript ", so "doJavaScript cb({...})" yields
     * "cb({...})". An empty string means no callback was logged.
     */
    static String preload(int aid) {
        DAManager.getInstance().preload(aid, 5, "r1", "", "cb");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XGame");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("doJavaScript cb(")) return logs.get(i).msg.substring(13);
        }
        return "";
    }
}
