/*
 * First-run legal screen that shows the EULA from a string resource in a WebView, with an
 * explanatory HTML text below it, and lets the user accept or decline. prepareInjection makes
 * Dagger fill prefManager, which must happen before any click handler uses it; Butter Knife binds
 * the views and click handlers. Accepting stores both legal and analytics consent, enables the
 * analytics tracker and moves on to the tutorial. Declining opens the warning screen. Tapping the
 * description opens the privacy policy either through the system or in-app, depending on the
 * resource value.
 */
package at.sydevia.konicaminolta.presentation.screens.initial_legal;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.IPrefManager;
import at.sydevia.konicaminolta.presentation.common.BaseActivity;
import at.sydevia.konicaminolta.presentation.common.CommonWebViewClient;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;
import at.sydevia.konicaminolta.presentation.util.StringUtil;

import butterknife.BindView;
import butterknife.OnClick;

import javax.inject.Inject;

public class InitialLegalActivity extends BaseActivity {
    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.view_description)
    AppCompatTextView descriptionView;

    @Inject
    IPrefManager prefManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_legal_initial;
    }

    @Override
    public void prepareInjection() {
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void prepareViews(Bundle savedInstanceState) {
        prepareWebView();
        prepareDescriptionView();
    }

    private void prepareWebView() {
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        String locationUrl = getResources().getString(R.string.eula_location);
        // Unlike the imprint screen, this client has no redirect override, so links here get only
        // the base client's handling.
        webView.setWebViewClient(new CommonWebViewClient());

        webView.loadUrl(locationUrl);
    }

    private void prepareDescriptionView() {
        descriptionView.setText(StringUtil.fromHtml(getString(R.string.legal_explanation_an)));
    }

    @OnClick(R.id.btn_decline)
    void onDeclineBtnClick() {
        ScreenNavigator.InitialLegalNavigator.toLegalWarningScreen(getSupportFragmentManager());
    }

    @OnClick(R.id.btn_accept)
    void onAcceptBtnClick() {
        // Acceptance grants analytics consent together with the legal terms. Both flags are set
        // true at once and the tracker is enabled immediately, with no separate opt-in step.
        prefManager.setLegalConfirmed(true);
        prefManager.setAnalyticsAllowed(true);
        getAnalyticsTracker().enableAnalytics();
        ScreenNavigator.InitialLegalNavigator.toTutorialScreen(this);
    }

    @OnClick(R.id.view_description)
    void onDescriptionViewClick() {
        String path = getResources().getString(R.string.privacy_remote_location);
        // A resource value containing "http" is treated as a remote page and handed to a system
        // screen. Any other value opens the in-app privacy screen instead.
        if (path.contains("http")) {
            ScreenNavigator.InitialLegalNavigator.toAnySystemScreen(this, path);
        } else {
            ScreenNavigator.InitialLegalNavigator.toInitialPrivacyScreen(getSupportFragmentManager());
        }
    }
}
