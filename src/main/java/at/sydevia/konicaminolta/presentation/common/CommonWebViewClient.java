package at.sydevia.konicaminolta.presentation.common;

import android.webkit.WebViewClient;

/**
 * The client the app's web views share: pages and the links in them load inside the web view.
 * Screens that route some links elsewhere override shouldOverrideUrlLoading and fall back to it.
 */
public class CommonWebViewClient extends WebViewClient {
}
