/*
 * Shows the imprint page, whose address comes from a string resource, in a WebView, and turns taps
 * on links that mention privacy or EULA into navigation to the in-app legal screen. prepareViews
 * first configures the WebView, then loads the URL and installs a CommonWebViewClient. Both of
 * that client's shouldOverrideUrlLoading variants ask handleUrlRedirecting first and defer to the
 * base client only when it declines the link.
 */
package at.sydevia.konicaminolta.presentation.screens.imprint;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.common.BaseFragment;
import at.sydevia.konicaminolta.presentation.common.CommonWebViewClient;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;

import butterknife.BindView;

public class ImprintFragment extends BaseFragment {
    @BindView(R.id.imprint_web_view)
    WebView webView;

    @Override
    public void prepareViews(Bundle savedInstanceState) {
        prepareWebView();
        loadUrl(getUrl());
    }

    private void prepareWebView() {
        // This static switch applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // A transparent background lets the fragment layout show through behind the page content.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
        // Both overloads are overridden because newer platform versions call the request-based one
        // and older versions call the string-based one. Each returns true when the legal screen
        // took over, so the WebView does not also load the link.
        webView.setWebViewClient(new CommonWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return handleUrlRedirecting(url) || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrlRedirecting(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private String getUrl() {
        return getResources().getString(R.string.imprint_location);
    }

    /**
     * Opens the legal screen for privacy or EULA links and reports whether the link was handled.
     */
    private boolean handleUrlRedirecting(String url) {
        // The match is a case-sensitive substring test anywhere in the URL, including the host and
        // the query.
        boolean result = url.contains("privacy") || url.contains("eula");
        if (result) {
            // Privacy wins when both words appear. For example, a URL containing both "eula" and
            // "privacy" opens en/privacy.html.
            String legalPage = url.contains("privacy") ? "en/privacy.html" : "en/eula.html";
            ScreenNavigator.ImprintNavigator.toLegal(getFragmentManager(), legalPage);
        }

        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_imprint;
    }

    @Override
    protected String getScreenTag() {
        return ImprintFragment.class.getSimpleName();
    }
}
