/*
 * Stand-in for the web pay page and its pay server (pay.example, an outside billing service that is not
 * rebuilt). A WebView runs no script here, so this plays the page's part: it calls the JS interface that the
 * app registered, as the page's script would. No payment is ever made: an order answers paid only when a
 * test's own call marked it so; every other order answers cancel.
 */
package example.pay;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class WebPayPage {
    private static final Set<String> paidOrders = new HashSet<String>();
    private static int trades;

    /** Marks an order paid on the pay server. */
    public static void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /**
     * The page at url, loaded in a web view that has jsApi as its JS interface: it reports the key of the
     * order's trade at once, then, on the main loop, ends with that key and the order's status
     * (0 paid, 1 cancelled).
     */
    public static void open(String url, final Object jsApi) {
        final String order = Uri.parse(url).getQueryParameter("order");
        final String key = order + "-" + (++trades);
        call(jsApi, "notify", key, 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                call(jsApi, "finish", key, paidOrders.contains(order) ? 0 : 1);
            }
        });
    }

    private static void call(Object jsApi, String name, String key, int info) {
        try {
            Method m = jsApi.getClass().getMethod(name, String.class, int.class);
            if (!m.isAnnotationPresent(JavascriptInterface.class))
                throw new IllegalStateException(name + " is not exposed to the page");
            m.invoke(jsApi, key, info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
