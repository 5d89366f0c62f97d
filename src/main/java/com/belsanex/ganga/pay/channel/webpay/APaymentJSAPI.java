/*
 * Bridge object whose @JavascriptInterface methods page script in a WebView can call during a web
 * payment. notify and retry each post a task onto a newly created Handler, NotifyTask with the key
 * or RetryTask, passing this bridge along. finish closes the service's dialog, turns the page's
 * final status into a YJPayResultData code and hands it to PayService.notifyResult.
 */
package com.belsanex.ganga.pay.channel.webpay;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.belsanex.ganga.paycenter.helper.YJPayResultData;
import com.belsanex.ganga.yijie.paycenter.TelephonyHelper;
import com.belsanex.ganga.yijie.paycenter.NotifyTask;
import com.belsanex.ganga.yijie.paycenter.PayService;
import com.belsanex.ganga.yijie.paycenter.RetryTask;

public class APaymentJSAPI {
    /**
     * Payment service this bridge reports to; finish reads and clears its dialog and calls its
     * notifyResult.
     */
    public PayService svc;

    public APaymentJSAPI(PayService svc) {
        this.svc = svc;
    }

    public void settings() {

    }

    @JavascriptInterface
    public void notify(String key, int info) {
        // Goes through logMessage, which writes nothing while TelephonyHelper's debug logging is
        // off.
        TelephonyHelper.logMessage("APaymentJSAPI notify: #encodedKey=" + key);
        Handler handler = new Handler();
        handler.post(new NotifyTask(this, key));
    }

    @JavascriptInterface
    public void retry() {
        new Handler().post(new RetryTask(this));
    }

    @JavascriptInterface
    public void finish(String lastUrl, int info) {
        TelephonyHelper.logMessage("APaymentJSAPI finish: #encodedKey=" + lastUrl +
                " #status=" + info);

        // The dialog is dismissed and the field cleared before the result is sent, so a repeated
        // finish call finds null and does not dismiss it again.
        if (svc.dialog != null) {
            svc.dialog.dismiss();
            svc.dialog = null;
        }

        int payCode;
        // A null, empty or PayService.isValidKey-rejected lastUrl forces PAY_FAIL whatever info
        // says.
        if (lastUrl == null || lastUrl.isEmpty() ||
                !PayService.isValidKey(lastUrl))
            payCode = YJPayResultData.PAY_FAIL;
        else {
            // Page status to result code: 0 to REQUST_SUCCESS (0), 1 to PAY_CANCEL (2), 2 to
            // PAY_FAIL (3), 3 to PAY_TIMEOUT (1), anything else to PAY_FAIL; so info 3 with a
            // valid key reports 1.
            switch (info) {
                case 0:
                    payCode = YJPayResultData.REQUST_SUCCESS;
                    break;
                case 1:
                    payCode = YJPayResultData.PAY_CANCEL;
                    break;
                case 2:
                    payCode = YJPayResultData.PAY_FAIL;
                    break;
                case 3:
                    payCode = YJPayResultData.PAY_TIMEOUT;
                    break;
                default:
                    payCode = YJPayResultData.PAY_FAIL;
                    break;
            }
        }

        svc.notifyResult(payCode);
    }
}
