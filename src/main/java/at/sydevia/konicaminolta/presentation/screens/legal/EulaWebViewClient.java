/*
 * Decides where links tapped in the licence page go. Email, phone and web addresses are handed to
 * other apps, and any other address containing "privacy" is stopped and reported to the listener.
 * Everything else loads normally. Both overloads of shouldOverrideUrlLoading share this path, so
 * older and newer platform versions behave alike.
 */
package at.sydevia.konicaminolta.presentation.screens.legal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EulaWebViewClient extends WebViewClient {
    private EulaFragment.PrivacyClickListener privacyClickListener;

    EulaWebViewClient(EulaFragment.PrivacyClickListener privacyClickListener) {
        this.privacyClickListener = privacyClickListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Order matters here. An https address containing "privacy" is caught by checkUrls and
        // opened externally, so only non-web addresses, such as a local file path, reach
        // handleUrlRedirecting.
        return checkUrls(view, url)
                || handleUrlRedirecting(url)
                || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return checkUrls(view, url)
                || handleUrlRedirecting(url)
                || super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Returning true tells the web view the address was handled, so it does not navigate;
     * returning false passes the address on.
     */
    private boolean checkUrls(WebView view, String url) {
        if (url.startsWith("mailto:")) {
            MailTo mailTo = MailTo.parse(url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in one.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            startActivity(view, intent);
            view.reload();
            return true;
        } else if (url.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(view, intent);
            return true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(view, intent);
            return true;
        }
        return false;
    }

    private static void startActivity(WebView view, Intent intent) {
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device takes the link, so it is dropped.
        }
    }

    private boolean handleUrlRedirecting(String url) {
        // Matches "privacy" anywhere in the URL. Returning true stops the web view from loading it
        // even when no listener is set.
        boolean isPrivacyLink = url.contains("privacy");
        if (isPrivacyLink && privacyClickListener != null) {
            privacyClickListener.onPrivacyClicked();
        }
        return isPrivacyLink;
    }
}
