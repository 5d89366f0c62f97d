package com.sf.flat;

/**
 * The hall's web view: the system one (DWebView) or the X5 one (XWebView). Each registers the
 * page's JS interface of JavaScriptSupport.
 */
public interface IWebView {
    void loadUrl(String url);

    /**
     * Starts the hall again on url, the pages seen before forgotten.
     */
    void restart(String url);

    /**
     * Runs script in the page; on the UI thread.
     */
    void runJavaScript(String script);

    boolean isX5();

    void setVisibility(int visibility);

    boolean isShown();

    void onPause();

    void onResume();
}
