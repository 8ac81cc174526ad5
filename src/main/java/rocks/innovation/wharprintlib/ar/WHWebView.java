/*
 * Wraps an existing WebView as a transparent, full-size content layer. The constructor configures
 * layout, settings and clients; openPage loads a URL tagged with network status and bridge
 * version; setupJSBridge exposes a JSBridge to the page. pause and resume forward the lifecycle to
 * the WebView, callJavascript runs script in the page, and destroy detaches and tears the view
 * down. Register the JSBridge before openPage, because an added JavaScript interface only appears
 * to pages loaded after the call.
 */
package rocks.innovation.wharprintlib.ar;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import rocks.innovation.wharprintlib.BuildConfig;
import rocks.innovation.wharprintlib.contentadmin.NetworkConnection;
import rocks.innovation.wharprintlib.ui.scan.WHWebChromeClient;
import rocks.innovation.wharprintlib.util.Log;

public class WHWebView {
    private static final String TAG = "WHWebView";
    private static final String JSBRIDGE_NAME = "WHBridge";
    private WebView mWebView;
    private Context mContext;

    public WHWebView(WebView webView, Context context) {
        this.mWebView = webView;
        this.mContext = context;

        // Match-parent size plus a transparent background let whatever is drawn behind the WebView
        // show through transparent areas of the page.
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // A scale of 0 leaves the initial zoom to the WebView's default behaviour.
        mWebView.setInitialScale(0);
        WebSettings webSettings = mWebView.getSettings();

        // setSafeBrowsingEnabled exists only from API 26, so the call is guarded by the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }


        webSettings.setAppCacheEnabled(false);
        // File and content URLs may be loaded, but scripts running from file URLs get no access to
        // other file or cross-origin content.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // This client only logs page completion and errors; it does not override URL loading.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.d(TAG, "### Page finished loading");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error in WebView: " + failingUrl + "; " + description);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.e(TAG, "Http Error in WebView: " + errorResponse.getStatusCode() + "; " + errorResponse.getReasonPhrase());
            }
        });

        mWebView.setWebChromeClient(new WHWebChromeClient(mWebView));
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
    }


    public void openPage(String url) {
        String encodedUrl = encodeURL(url);
        Log.d(TAG, "********* opening : " + encodedUrl);
        mWebView.loadUrl(encodedUrl);
    }

    private String encodeURL(String url) {
        String netconnection = (!NetworkConnection.haveNetworkConnection(mContext)) ? "offline" : "online";
        return Uri.parse(url).buildUpon().appendQueryParameter("status", netconnection)
                .appendQueryParameter("jsbridge", Integer.toString(BuildConfig.jsbridge)).build().toString();
    }


    public void setupJSBridge(JSBridge jsBridge) {
        Log.d(TAG, "********* webView setupJSBridge : " + JSBRIDGE_NAME);
        mWebView.addJavascriptInterface(jsBridge, JSBRIDGE_NAME);
    }


    public void pause() {
        // pauseTimers is not per view: it pauses JavaScript timers in every WebView of the
        // process, and resumeTimers in resume restarts them all.
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    public void resume() {
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    public void callJavascript(String js) {
        this.callJavascript(js, null);
    }

    /**
     * evaluateJavascript must run on the UI thread; a null callback discards the script's result.
     */
    public void callJavascript(String js, ValueCallback<String> callback) {
        mWebView.evaluateJavascript(js, callback);
    }


    public void destroy() {
        Log.d(TAG, "***** WHWebView destroy *****");
        // Loading about:blank first unloads the current page before the view is detached. The view
        // must still have a ViewGroup parent, or the cast and removeView that follow fail.
        mWebView.loadUrl("about:blank");

        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.onPause();
        mWebView.removeAllViews();
        mWebView.destroyDrawingCache();

        // new Handler() binds to the calling thread's Looper, so destroy must be called on a
        // Looper thread, normally the main thread.
        mWebView.pauseTimers();
        // the WebView itself is destroyed after a delay of .5s
        new Handler().postDelayed(() -> mWebView.destroy(), 500);
    }
}
