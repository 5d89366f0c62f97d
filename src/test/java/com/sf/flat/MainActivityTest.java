/*
 * Robolectric tests that drive MainActivity (the hall) the way its page does, through the
 * JavaScript interface registered on its web view. They read the hall's answers from the last URL
 * loaded and the last script evaluated on that web view's shadow. Tests of downloads run a local
 * HttpServer on a free port, and waitFor polls the main looper because that work finishes off the
 * main thread. After each test the server is stopped and the loading screen's timer cancelled, so
 * neither reaches the next test.
 */
package com.sf.flat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsanex.cn.ganga.bridge.SdkProxy;
import com.ga.flat.LoadingView;
import com.sf.fkyx.R;
import com.sf.flat.support.utils.XFramework;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page the hall is expected to load when no downloaded home exists; it is still expected
     * after a download fails.
     */
    public static final String ASSET_HOME = "file:///android_asset/app/index.html";

    /**
     * Set by serve, which builds one server per call; stopServer stops it after each test.
     */
    private HttpServer server;

    /** Starts the hall as Android does, the storage permissions granted. */
    static MainActivity start() {
        // Granted before the activity is built, so the permissions are already in place when it is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS_STORAGE);
        // setup() takes the activity through create, start and resume; the test gets the resumed
        // instance.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the activity posted while starting, so their effects show before the test
        // goes on.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The page's interface, as the hall's web view has it registered. */
    static JavaScriptSupport.JSInterface page(MainActivity a) {
        // The cast fails unless the object registered under JS_NAME is a JSInterface.
        return (JavaScriptSupport.JSInterface) shadowOf((WebView) a.mWebView).getJavascriptInterface(JavaScriptSupport.JS_NAME);
    }

    static String url(MainActivity a) {
        // The last URL passed to the web view, or null if it has loaded none.
        return shadowOf((WebView) a.mWebView).getLastLoadedUrl();
    }

    static String js(MainActivity a) {
        // Idles first so that answers posted to the main looper have run; only the latest script
        // is kept, so tests read it right after the call that causes it.
        ShadowLooper.idleMainLooper();
        return shadowOf((WebView) a.mWebView).getLastEvaluatedJavascript();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 polls 20 ms apart, about 10 seconds, idling the main looper between polls so
        // main-thread callbacks of background work can run.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition still isn't met when the polls run out.
        assertTrue(done.call());
    }

    @After
    public void stopServer() {
        // stop(0) closes the server without waiting for exchanges in progress.
        if (server != null) server.stop(0);
        stopLoadingTimer();
    }

    /** The loading screen's timer runs until the screen is hidden: stopped so that it can't reach a later test. */
    public static void stopLoadingTimer() {
        MainActivity a = MainActivity.getMainActivity();
        // The null checks cover a test that built no hall and a hall whose loading view was
        // already removed, which clears the field.
        if (a != null && a.mLoadingView != null) a.mLoadingView.timeCancel();
    }

    @Test
    public void hallFallsBackToTheSystemWebViewAndShowsTheAssetHomeWhenLoaded() throws Exception {
        MainActivity a = start();
        LoadingView loading = a.mLoadingView;
        // Before loading finishes, the loading view is up and the web view is hidden.
        assertTrue(loading.isShown());
        assertTrue(a.mWebView instanceof DWebView);
        assertFalse(a.isX5());
        assertEquals(ASSET_HOME, url(a));
        assertEquals(View.INVISIBLE, ((View) a.mWebView).getVisibility());

        // Three simulated seconds let the loading view's own percent reach 100.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(100, loading.appPercent);
        // With the page's percent also at 100, the test expects 100%, the loading view detached
        // and cleared, and the web view shown.
        page(a).updateH5Loading(100);
        ShadowLooper.idleMainLooper();

        assertEquals("100%", ((TextView) loading.findViewById(R.id.precentText)).getText().toString());
        assertNull(a.mLoadingView);
        assertNull(loading.getParent());
        assertTrue(((View) a.mWebView).isShown());
    }

    @Test
    public void hallLoadsTheDownloadedHomeOncePresent() throws Exception {
        XFramework.context = RuntimeEnvironment.getApplication();
        // The home is written before the hall starts, so the hall finds index.html when created
        // and loads it in place of ASSET_HOME.
        File index = new File(XGPathHelper.getHomeDir(), "index.html");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "<html></html>".getBytes());

        assertEquals("file://" + index.getAbsolutePath(), url(start()));
    }

    @Test
    public void pageCallsAreAnsweredThroughDoJavaScript() {
        MainActivity a = start();
        // Each getter answers by evaluating cb(value), with strings quoted as JSON and numbers and
        // booleans bare.
        page(a).getDeviceUUID("cb");
        assertEquals("cb(\"" + XFramework.getDeviceUUID() + "\")", js(a));
        page(a).getVersionName("cb");
        assertEquals("cb(\"1.0\")", js(a));
        page(a).getVersionCode("cb");
        assertEquals("cb(1)", js(a));
        page(a).isX5("cb");
        assertEquals("cb(false)", js(a));
        // An uninstalled package answers only hit false; the app's own package answers hit true
        // followed by more fields.
        page(a).pkgStatus("cb", "com.example.none");
        assertEquals("cb({\"hit\":false})", js(a));
        page(a).pkgStatus("cb", a.getPackageName());
        assertTrue(js(a).startsWith("cb({\"hit\":true,"));

        // Orientation code 2 is expected to request landscape.
        page(a).updateOrientation(2);
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

        // The stored quote comes back escaped as a JSON string: v"1 is answered as cb("v\"1").
        page(a).putString("k", "v\"1");
        page(a).getString("k", "cb");
        assertEquals("cb(\"v\\\"1\")", js(a));
    }

    @Test
    public void dialogsAnswerTheirButtons() {
        MainActivity a = start();
        // The positive button answers r ok and the negative r cancel, and each dismisses the
        // dialog.
        page(a).onShowDialog("cb", "Hall", "Play?", "OK", "Cancel");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("cb({\"r\":\"ok\"})", js(a));
        page(a).onShowDialog("cb", "Hall", "Play?", "OK", "Cancel");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cb({\"r\":\"cancel\"})", js(a));

        // The error dialog's positive button calls the named function with no arguments.
        page(a).onLoadErr("reload", "");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("reload()", js(a));
    }

    /**
     * Idles so a posted dialog is showing, clicks the button of the latest dialog, then checks
     * that the click dismissed it.
     */
    static void click(int button) {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backWithNoChannelExiterKeepsTheHallRunning() {
        // With no channel exiter, back is expected neither to finish the hall nor to detach its
        // web view.
        MainActivity a = start();
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertTrue(((View) a.mWebView).isAttachedToWindow());
    }

    private String serve(byte[] body, AtomicInteger hits) throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context at "/" answers every path, so the file name in the returned URL is not
        // checked by the server.
        server.createContext("/", ex -> {
            // Counts each request, so tests can see whether a retry reached the server.
            hits.incrementAndGet();
            // With no body the server answers 404 with length -1, meaning no body; otherwise 200
            // with the exact length.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/home.zip";
    }

    @Test
    public void updateDownloadsWithProgressAndRestartsOnTheNewHome() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream finishes the archive before toByteArray reads it.
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("index.html"));
            z.write("<html>new home</html>".getBytes());
        }
        String url = serve(zip.toByteArray(), new AtomicInteger());
        MainActivity a = start();
        LoadingView loading = a.mLoadingView;

        // The update array holds type, URL, size in bytes, a mandatory flag and the callback name;
        // type 1 is the home zip.
        page(a).update("[1,\"" + url + "\"," + zip.size() + ",false,\"onUpdate\"]");
        File index = new File(XGPathHelper.getHomeDir(), "index.html");
        // Waits until the hall reloads on the unpacked index.html.
        waitFor(() -> ("file://" + index.getAbsolutePath()).equals(url(a)));

        assertEquals("<html>new home</html>", new String(Files.readAllBytes(index.toPath())));
        // The loading view kept from start shows the download reaching 100.
        assertEquals(100, loading.downloadSecondPercent);
        assertEquals("onUpdate({\"r\":\"ok\"})", js(a));
        assertTrue(a.hasNewHome());
    }

    @Test
    public void failedDownloadReportsOnHomeDownloadFailAndAMandatoryOneAsksToRetry() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // A null body makes every request answer 404.
        String url = serve(null, hits);
        MainActivity a = start();

        // A non-mandatory failed download answers fail and leaves the asset home loaded.
        page(a).update("[1,\"" + url + "\",100,false,\"onUpdate\"]");
        waitFor(() -> "onUpdate({\"r\":\"fail\"})".equals(js(a)));
        assertFalse(a.hasNewHome());
        assertEquals(ASSET_HOME, url(a));

        // The same download marked mandatory also answers fail, then asks to retry in a dialog.
        page(a).update("[1,\"" + url + "\",100,true,\"onUpdate2\"]");
        waitFor(() -> "onUpdate2({\"r\":\"fail\"})".equals(js(a)));
        // Requests made so far, so the check below proves the retry contacted the server again.
        int tries = hits.get();
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        // A new dialog appears once the retried download fails in its turn.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != retry);
        assertTrue(hits.get() > tries);
    }

    @Test
    public void apkUpdateGoesToTheInstallerAndComesAgainWhileTheVersionIsBelowTheMinimum() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        String url = serve("apk".getBytes(), hits);
        MainActivity a = start();

        // Type 2 is an apk of 3 bytes ("apk"), mandatory, with minimum version 2, above the
        // version code 1 the hall reports.
        page(a).update("[2,\"" + url + "\",3,true,\"onUpdate\",2]");
        waitFor(() -> "onUpdate({\"r\":\"ok\"})".equals(js(a)));
        // The downloaded apk is written into one installer session.
        assertEquals(1, a.getPackageManager().getPackageInstaller().getAllSessions().size());
        assertTrue(a.isForceApkUpdate);
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // Imitates the installer asking for user action; setPackage makes the broadcast explicit
        // to the app.
        a.sendBroadcast(new Intent(JavaScriptSupport.INSTALL_STATUS).setPackage(a.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        ShadowLooper.idleMainLooper();
        // The hall is expected to start the confirm intent carried in EXTRA_INTENT.
        assertEquals(confirm.getAction(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // The version is still 1, below the minimum 2, so resuming starts the update again: a
        // second session and a second request.
        a.onPause();
        a.onResume();
        waitFor(() -> a.getPackageManager().getPackageInstaller().getAllSessions().size() == 2);
        assertEquals(2, hits.get());
    }

    @Test
    public void payAskedWhileLoggedOutFailsWithTheLoginItStarts() {
        MainActivity a = start();
        // The callback name comes first and the order id last, with the product id before it.
        page(a).onAction("PP_Action", "[\"onPay\",0,\"7\",\"gem\",\"o-9\"]");
        ShadowLooper.idleMainLooper();
        // The pay started a login; failing that login answers the pay callback with fail, the
        // message, and the order and product ids.
        SdkProxy.getInstance().onLoginFailed("denied", null);
        assertEquals("onPay({\"r\":\"fail\",\"msg\":\"denied\",\"orderId\":\"o-9\",\"productId\":\"gem\"})", js(a));
    }

    @Test
    public void shareEventPicksAnImageAndSharesItWithTheCallbackAnswered() throws Exception {
        // a hall that was destroyed before this one no longer picks images
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS_STORAGE);
        // Built and destroyed before the tested hall, so the check at the end proves only the live
        // hall picks the image.
        ActivityController<MainActivity> old = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopped before the destroy, while the static activity reference still points at this
        // hall.
        stopLoadingTimer();
        old.pause().stop().destroy();
        MainActivity a = start();
        ShadowActivity shadow = shadowOf(a);
        // Sharing first asks for an image with ACTION_PICK, started for a result.
        page(a).wxShareImage(1, "onShare");
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG is registered as the picked image's content, so the hall can read the bytes
        // behind the URI.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

        // Once the image is picked, a share activity is started for a result, with the image as
        // EXTRA_STREAM.
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        assertNotNull(share);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.intent.getComponent().getClassName());
        assertNotNull(share.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // A RESULT_OK from the share answers the callback with ok.
        shadow.receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("onShare({\"r\":\"ok\"})", js(a));
        assertNull(shadowOf(old.get()).getNextStartedActivityForResult());
    }
}
