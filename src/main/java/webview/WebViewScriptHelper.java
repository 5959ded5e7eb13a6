package webview;

import android.net.Uri;
import android.webkit.WebView;

import java.util.Set;

/**
 * Runs scripts in a WebView.
 */
public final class WebViewScriptHelper {
    private WebViewScriptHelper() {
    }

    public interface ScriptCallback {
        void onResult(String result);
    }

    public static void evaluateScript(WebView webView, String script) {
        webView.evaluateJavascript(script, null);
    }

    /**
     * Runs the script only when the page's origin is among the allowed ones ("*" allows any), and
     * hands its result to the callback.
     */
    public static void injectScript(WebView webView, String script, Set<String> allowedOrigins, ScriptCallback callback) {
        Uri page = Uri.parse(String.valueOf(webView.getUrl()));
        String origin = page.getScheme() + "://" + page.getAuthority();
        if (allowedOrigins.contains("*") || allowedOrigins.contains(origin)) {
            webView.evaluateJavascript(script, callback::onResult);
        }
    }
}
