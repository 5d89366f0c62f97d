/*
 * Drives the pay center end to end under Robolectric. init and pay from a plain activity start the
 * checkout screen, whose views are looked up by resource name, and a tap on pay opens a web page
 * in a dialog whose JavaScript bridge reports back. Every outcome goes to the one listener, which
 * records it as text in results, so each test compares the whole list at once. WebPayPage.open is
 * handed the loaded URL and the bridge, markPaid decides beforehand which order it treats as paid,
 * and ShadowLooper runs whatever is queued on the main looper before the checks.
 */
package com.belsanex.ganga.paycenter.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.belsanex.ganga.pay.PayType;
import com.belsanex.ganga.pay.activity.YijiePayActivity;
import com.belsanex.ganga.pay.channel.webpay.APaymentJSAPI;

import example.pay.WebPayPage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class YJPayCenterTest {

    /**
     * Outcomes in arrival order, such as "fail <code>" or "success <callback info>"; there is one
     * list per test instance, so it spans every checkout within a test.
     */
    private final List<String> results = new ArrayList<String>();

    private final YJPayListener listener = new YJPayListener() {
        public void payFail(int errorcode, String errorMsg) {
            results.add("fail " + errorcode);
        }

        public void paySuccess(String backInfo) {
            results.add("success " + backInfo);
        }
    };

    /** init, then pay for an order; returns the checkout screen that pay starts. */
    private YijiePayActivity checkout(String orderId) {
        // Each call builds a fresh host activity and runs init again, then catches the intent that
        // pay started and builds the checkout from it so its extras reach the screen.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YJPayCenter.init(game, "app-key");
        YJPayInfo info = new YJPayInfo();
        // Money 600 is shown as ¥6.0, so the amount is in hundredths of the displayed unit; the
        // pay URL carries it unchanged as 600.
        info.setProductName("60 gems");
        info.setMoney(600);
        info.setOrderId(orderId);
        info.setCallBackInfo("back-" + orderId);
        YJPayCenter.pay(game, info, listener);
        return Robolectric.buildActivity(YijiePayActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /**
     * Resolves the id from its resource name in the app's package, so the test does not depend on
     * the generated R ids of the layouts.
     */
    private static View find(View parent, String name) {
        return parent.findViewById(parent.getResources()
                .getIdentifier(name, "id", parent.getContext().getPackageName()));
    }

    private static View view(Activity a, String name) {
        return find(a.getWindow().getDecorView(), name);
    }

    private static String text(View parent, String name) {
        return ((TextView) find(parent, name)).getText().toString();
    }

    /**
     * A row is one child of the pay type bar; its "selector" view shows whether that row is the
     * chosen type.
     */
    private static int selector(ViewGroup bar, int row) {
        return find(bar.getChildAt(row), "selector").getVisibility();
    }

    /** Taps pay; returns the page's web view. */
    private WebView tapPay(YijiePayActivity pay) {
        // Clicking pay opens a dialog whose content's first child must be the WebView; the cast
        // fails if anything else comes first.
        view(pay, "pay_button").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private APaymentJSAPI jsApi(WebView page) {
        // The checkout registers its bridge on the page under the name APaymentJSAPI, and the
        // shadow keeps it by that name.
        return (APaymentJSAPI) shadowOf(page).getJavascriptInterface("APaymentJSAPI");
    }

    @Test
    public void checkoutShowsTheOrderAndTheTappedPayType() {
        YijiePayActivity pay = checkout("o-show");
        View root = pay.getWindow().getDecorView();
        // The name and icon are not set by the test; the icon is checked by the resource id it was
        // created from, and the price appears on both the product line and the pay line.
        assertEquals("Game Hall", text(root, "game_name"));
        assertEquals(com.sf.fkyx.R.drawable.ic_logo,
                shadowOf(((ImageView) view(pay, "game_icon")).getDrawable()).getCreatedFromResId());
        assertEquals("60 gems", text(root, "pro_name"));
        assertEquals("¥6.0", text(root, "pro_price"));
        assertEquals("¥6.0", text(root, "pay_price"));

        // Two pay types in a fixed order; ALIPAY_WEB starts out selected, so only row 0's selector
        // is visible.
        ViewGroup bar = (ViewGroup) view(pay, "pay_type_bar");
        assertEquals(2, bar.getChildCount());
        assertEquals("支付宝", text(bar.getChildAt(0), "pay_type_name"));
        assertEquals("微信支付", text(bar.getChildAt(1), "pay_type_name"));
        assertEquals(PayType.ALIPAY_WEB, pay.selectPayType);
        assertEquals(View.VISIBLE, selector(bar, 0));
        assertEquals(View.INVISIBLE, selector(bar, 1));

        // Tapping row 1 moves selectPayType to WX_WEB and swaps which of the two selectors is
        // visible.
        bar.getChildAt(1).performClick();
        assertEquals(PayType.WX_WEB, pay.selectPayType);
        assertEquals(View.INVISIBLE, selector(bar, 0));
        assertEquals(View.VISIBLE, selector(bar, 1));
    }

    @Test
    public void backKeyAndBackButtonCancel() {
        // The back key and the back button each finish the screen and report PAY_CANCEL; results
        // holds both entries because the two checkouts share the listener.
        YijiePayActivity pay = checkout("o-back");
        pay.onBackPressed();
        assertTrue(pay.isFinishing());

        pay = checkout("o-back2");
        view(pay, "btn_back").performClick();
        assertTrue(pay.isFinishing());
        assertEquals("[fail " + YJPayResultData.PAY_CANCEL + ", fail " + YJPayResultData.PAY_CANCEL + "]",
                results.toString());
    }

    @Test
    public void webPayOfTheSelectedTypeFailsUnpaidAndSucceedsPaid() {
        YijiePayActivity pay = checkout("o-unpaid");
        ((ViewGroup) view(pay, "pay_type_bar")).getChildAt(1).performClick();
        // Row 1 was tapped before paying, so the URL must carry WX_WEB as its type, along with the
        // order id and the raw money 600.
        WebView page = tapPay(pay);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("pay.example", url.getHost());
        assertEquals(String.valueOf(PayType.WX_WEB), url.getQueryParameter("type"));
        assertEquals("o-unpaid", url.getQueryParameter("order"));
        assertEquals("600", url.getQueryParameter("price"));
        // Held before the page answers, so that the check below is on the dialog the pay tap
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebPayPage.open(url.toString(), jsApi(page));
        // An order not marked paid closes the dialog and finishes the screen, and the listener
        // records it as a cancel, not a failure.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(pay.isFinishing());
        assertEquals("[fail " + YJPayResultData.PAY_CANCEL + "]", results.toString());

        // Cleared so that the second checkout's list holds only its own outcome; this checkout
        // keeps the default ALIPAY_WEB.
        results.clear();
        pay = checkout("o-paid");
        page = tapPay(pay);
        assertEquals(String.valueOf(PayType.ALIPAY_WEB),
                Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("type"));
        // markPaid runs before open, so the page reports this order as paid and the listener
        // receives the callback info set in checkout.
        WebPayPage.markPaid("o-paid");
        WebPayPage.open(shadowOf(page).getLastLoadedUrl(), jsApi(page));
        ShadowLooper.idleMainLooper();
        assertTrue(pay.isFinishing());
        assertEquals("[success back-o-paid]", results.toString());
    }

    @Test
    public void keyThePageNeverReportedFailsAndRetryReloadsThePage() {
        YijiePayActivity pay = checkout("o-key");
        WebView page = tapPay(pay);
        ShadowWebView shadow = shadowOf(page);
        String url = shadow.getLastLoadedUrl();
        APaymentJSAPI api = jsApi(page);

        // Moving away first shows that retry loads the pay URL again instead of leaving the last
        // page in place.
        page.loadUrl("about:blank");
        api.retry();
        ShadowLooper.idleMainLooper();
        assertEquals(url, shadow.getLastLoadedUrl());

        // notify reports key o-key-1, but finish names o-other-1, a key that was never notified,
        // so the pay ends as PAY_FAIL.
        api.notify("o-key-1", 0);
        ShadowLooper.idleMainLooper();
        api.finish("o-other-1", 0);
        assertTrue(pay.isFinishing());
        assertEquals("[fail " + YJPayResultData.PAY_FAIL + "]", results.toString());
    }
}
