/*
 * Hosts the hall page in an X5 web view with JavaScript and DOM storage on and the shared bridge
 * registered under JS_NAME.
 */
package com.sf.flat;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The hall on the X5 web view.
 */
public class XWebView extends WebView implements IWebView {

    @SuppressLint("JavascriptInterface")
    public XWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(JavaScriptSupport.get().getJSInterface(), JavaScriptSupport.JS_NAME);
    }

    @Override
    public void restart(String url) {
        loadUrl(url);
        clearHistory();
    }

    @Override
    public void runJavaScript(String script) {
        // Runs the script without a result callback; the page answers through the bridge.
        evaluateJavascript(script, null);
    }

    @Override
    public boolean isX5() {
        return true;
    }
}
