/*
 * Shows the end-user licence page in a web view and reports taps on privacy links to a listener
 * that is held weakly. The overrides supply the address, layout, screen tag and web view client.
 */
package at.sydevia.konicaminolta.presentation.screens.legal;

import android.os.Bundle;
import android.webkit.WebViewClient;

import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.common.BaseWebViewFragment;

import java.lang.ref.WeakReference;

public class EulaFragment extends BaseWebViewFragment {
    /**
     * Held weakly so this fragment does not keep its listener alive. It stays null until
     * setOnPrivacyClickListener runs.
     */
    private WeakReference<PrivacyClickListener> privacyClickListenerRef;

    @Override
    public void prepareViews(Bundle savedInstanceState) {
        prepareWebView();
    }

    public void setOnPrivacyClickListener(PrivacyClickListener privacyClickListener) {
        this.privacyClickListenerRef = new WeakReference<>(privacyClickListener);
    }

    @Override
    protected WebViewClient getWebViewClient() {
        // The lambda reads the reference at click time. A listener set after the client is built
        // still receives clicks, and a missing or collected one is skipped.
        return new EulaWebViewClient(() -> {
            if (privacyClickListenerRef == null) {
                return;
            }
            PrivacyClickListener privacyClickListener = privacyClickListenerRef.get();
            if (privacyClickListener != null) {
                privacyClickListener.onPrivacyClicked();
            }
        });
    }

    @Override
    protected String getUrl() {
        return getResources().getString(R.string.eula_location);
    }

    @Override
    protected String getScreenTag() {
        return EulaFragment.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_general_legal;
    }

    public interface PrivacyClickListener {
        void onPrivacyClicked();
    }
}
