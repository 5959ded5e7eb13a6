/*
 * Forwards WebView scripts to WebViewScriptHelper: a(webView, script) calls evaluateScript, and
 * the four-argument a calls injectScript with the allowed origins and callback unchanged.
 */
package com.iab.omid.library.mmadbridge.utils;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Set;

import webview.WebViewScriptHelper;

public class i_2 {

    public void a(@NonNull WebView webView, @NonNull String script) {
        WebViewScriptHelper.evaluateScript(webView, script);
    }

    public void a(@NonNull WebView webView, @NonNull String script, @NonNull Set<String> allowedOrigins, @NonNull WebViewScriptHelper.ScriptCallback callback) {
        WebViewScriptHelper.injectScript(webView, script, allowedOrigins, callback);
    }
}
