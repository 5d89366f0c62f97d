/*
 * System WebView version of IWebView. The constructor enables JavaScript, DOM storage and file
 * access. It also installs a plain WebViewClient and registers the shared JavaScriptSupport
 * interface under JS_NAME.
 */
package com.sf.flat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The hall on the system web view.
 */
public class DWebView extends WebView implements IWebView {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public DWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(JavaScriptSupport.get().getJSInterface(), JavaScriptSupport.JS_NAME);
    }

    @Override
    public void restart(String url) {
        // Starts the new load first, then clears the back list, so earlier pages cannot be
        // returned to with Back.
        loadUrl(url);
        clearHistory();
    }

    @Override
    public void runJavaScript(String script) {
        // The null callback discards the script's result. evaluateJavascript must be called on the
        // UI thread.
        evaluateJavascript(script, null);
    }

    @Override
    public boolean isX5() {
        return false;
    }
}
