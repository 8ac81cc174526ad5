/*
 * Gives web-view fragments one set-up step, prepareWebView. It configures the bound web view,
 * installs the subclass's client and loads the subclass's URL, so it must run after binding, for
 * example from prepareViews.
 */
package at.sydevia.konicaminolta.presentation.common;

import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.sydevia.konicaminolta.R;

import butterknife.BindView;

/**
 * A fragment that shows one page, getUrl, in its web view, handled by getWebViewClient.
 */
public abstract class BaseWebViewFragment extends BaseFragment {
    @BindView(R.id.web_view)
    WebView webView;

    /**
     * Turns on content and file access, DOM storage and access from file URLs, and makes the
     * background transparent so the layout behind it shows through.
     */
    protected void prepareWebView() {
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The client is set before loadUrl so it already handles the first page.
        webView.setWebViewClient(getWebViewClient());
        webView.loadUrl(getUrl());
    }

    protected abstract WebViewClient getWebViewClient();

    protected abstract String getUrl();
}
