/*
 * Runs the scan screen's native overlay around the WebView passed to initAR, showing and hiding
 * the tap-to-scan control, feedback text, particle animation, loading progress, unboxing
 * animation, share button and dialogs as the overridden callbacks fire. onCreate has to bind views
 * before prepareViews and initAR, because both use the bound fields. Tap-to-scan starts disabled
 * and is enabled by onReadyToScan or onARInitialized. Loading runs onLoading, then showProgress
 * updates, then onLoadingFinished, which starts the unboxing animation, then
 * onAugmentationsUnpacked, which hides it. alertDialog and recognitionErrorDialog keep the last
 * dialogs so onDestroy can dismiss them.
 */
package at.sydevia.konicaminolta.presentation.screens.scan;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.util.DialogUtil;
import at.sydevia.konicaminolta.presentation.view.ViewParticles;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import rocks.innovation.wharprintlib.contentadmin.AssetManagerMode;
import rocks.innovation.wharprintlib.ui.scan.BaseScanActivity;
import rocks.innovation.wharprintlib.ui.scan.ScanPresenter;

public class ScanActivity extends BaseScanActivity {
    /**
     * Handed to initAR at the end of onCreate.
     */
    @BindView(R.id.scan_web_view)
    WebView webView;

    @BindView(R.id.progress_bar_holder)
    FrameLayout progressBarContainer;
    @BindView(R.id.loading_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.view_speed)
    TextView speedDisplayView;
    @BindView(R.id.unboxing_holder)
    FrameLayout unboxingContainer;
    @BindView(R.id.box_animation)
    ImageView unboxingView;

    @BindView(R.id.scan_feedback_text_view)
    TextView scanFeedbackMessageView;
    @BindView(R.id.view_progress_percent)
    TextView progressPercentView;
    @BindView(R.id.tap_to_scan_btn)
    ImageButton tapToScanBtn;
    @BindView(R.id.tap_scan_button_bkg)
    RelativeLayout tapToScanContainer;
    @BindView(R.id.root_container)
    FrameLayout mainContainer;
    @BindView(R.id.exit_test_button)
    Button exitTestBtn;
    @BindView(R.id.particle_container)
    ViewParticles particlesView;
    @BindView(R.id.btn_share)
    AppCompatImageView shareBtn;
    @BindView(R.id.root_container_progress)
    ViewGroup rootProgressContainer;
    @BindView(R.id.menu_scan_button)
    View menuScanBtn;

    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy; stays null if binding never
     * ran.
     */
    private Unbinder unbinder;
    /**
     * Only the most recent alert is referenced, because each showMessage or showErrorMessage call
     * replaces it.
     */
    private AlertDialog alertDialog;
    private Dialog recognitionErrorDialog;
    /**
     * Null until the first onRecRequestSent call creates and attaches it; reused after that.
     */
    private TextView dotsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // Binding must follow setContentView so the ids resolve, and must come before
        // prepareViews, which dereferences the bound fields.
        unbinder = ButterKnife.bind(this);
        prepareViews();
        // Runs last, after the overlay views are in their initial state.
        initAR(webView);
    }


    /**
     * Called before every alert or error dialog, so the share button is never left showing behind
     * one.
     */
    private void hideShareViews() {
        shareBtn.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Unbinding sets every bound field to null, so no callback may touch a view after this point.
     * The last alert and the recognition error dialog are dismissed here so their windows do not
     * outlive the activity.
     */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (recognitionErrorDialog != null) {
            recognitionErrorDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The menu and exit buttons both go through onBackPressed, so leaving by either behaves like
     * the system back key.
     */
    @OnClick(R.id.menu_scan_button)
    void onMenuScanBtnClick() {
        onBackPressed();
    }

    @OnClick(R.id.exit_test_button)
    void onTestBtnClick() {
        onBackPressed();
    }

    private void prepareViews() {
        // MULTIPLY tints the unboxing image with the blue colour while keeping its darker pixels.
        unboxingView.setColorFilter(ContextCompat.getColor(this, R.color.blue_first), PorterDuff.Mode.MULTIPLY);
        progressPercentView.setText(R.string.progress_bar_label_wp);
        // The exit button shows only when mScanMode is TESTING; onShowNativeViews applies the same
        // rule.
        exitTestBtn.setVisibility(mScanMode == AssetManagerMode.TESTING ? View.VISIBLE : View.GONE);
        // The container and the button are both disabled here and are enabled together by
        // onReadyToScan or onARInitialized.
        tapToScanContainer.setEnabled(false);
        tapToScanBtn = findViewById(R.id.tap_to_scan_btn);
        tapToScanBtn.setEnabled(false);
    }

    @Override
    public void setupOfflineRecognitionUI() {
        // Offline recognition needs no tap, so the control is removed from the layout.
        tapToScanContainer.setVisibility(View.GONE);
    }


    @Override
    public void setupCloudRecognitionUI() {
        tapToScanContainer.setVisibility(View.VISIBLE);
        // Each call installs a new listener that replaces any earlier one. The tap starts cloud
        // recognition, switches to the scanning UI, then hides the container so it can't be tapped
        // again while a scan runs.
        tapToScanContainer.setOnClickListener(v -> {
            super.startCloudRecognition();
            setScanningMode();
            tapToScanContainer.setVisibility(View.GONE);
        });
    }

    /**
     * Shared by the tap-to-scan click, onScanning and the retry button of the recognition error
     * dialog, so all three enter scanning the same way.
     */
    private void setScanningMode() {
        super.setScanMessage();
        scanFeedbackMessageView.setVisibility(View.VISIBLE);
        playScanAnimation();
    }

    @Override
    public void onScanning() {
        setScanningMode();
    }

    @Override
    public void onTargetRecognized() {
        // INVISIBLE keeps the text's layout space, so the views around it don't shift when it
        // comes back.
        scanFeedbackMessageView.setVisibility(View.INVISIBLE);
        particlesView.startEndSection();
        tapToScanContainer.setVisibility(View.GONE);
    }

    @Override
    public void onLoading() {
        // The bar is reset first so it opens at 0% and not at the value left from an earlier load.
        resetProgress();
        AlphaAnimation anim = new AlphaAnimation(0f,1f);
        anim.setDuration(200);
        // The 200 ms fade-in is attached before the view becomes visible, so it runs as the
        // container appears.
        progressBarContainer.setAnimation(anim);
        progressBarContainer.setVisibility(View.VISIBLE);
        scanFeedbackMessageView.setText(R.string.scanner_status_loading);
    }

    @Override
    public void onLoadingFinished(ScanPresenter.UnpackedMode unpackedMode) {
        // The fade-out listener calls startUnpackedMode only when the animation ends, so unpacking
        // waits until the progress container has faded.
        AlphaAnimation anim = new AlphaAnimation(1f,0f);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                unpackedMode.startUnpackedMode();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressBarContainer.setAnimation(anim);
        progressBarContainer.setVisibility(View.GONE);
        // The next line casts the image's background to AnimationDrawable, so the layout must give
        // it an animation-list background or a ClassCastException follows.
        unboxingContainer.setVisibility(View.VISIBLE);
        ((AnimationDrawable)unboxingView.getBackground()).start();
    }

    @Override
    public void onAugmentationsUnpacked() {
        AlphaAnimation anim = new AlphaAnimation(1f,0f);
        anim.setDuration(200);
        unboxingContainer.setAnimation(anim);
        unboxingContainer.setVisibility(View.GONE);
        // The share button appears only when isShareFeatureAvailable allows it.
        if (isShareFeatureAvailable()) {
            shareBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessage(int msgId) {
        // Turns the resource id into text and calls the String overload, so both paths build the
        // same dialog.
        showMessage(getString(msgId));
    }

    @Override
    public void showMessage(String msg) {
        hideShareViews();
        alertDialog = new AlertDialog.Builder(this, R.style.DialogueTheme).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(msg);
        // The neutral OK button only dismisses; nothing else happens on close.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        // The font is set after show(), once the dialog's views have been created.
        DialogUtil.setAlertDialogFont(this, alertDialog, R.font.app_font);
    }

    @Override
    public void showErrorMessage(String msg) {
        hideShareViews();
        alertDialog = new AlertDialog.Builder(this, R.style.DialogueTheme).create();
        alertDialog.setTitle(R.string.error_title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        DialogUtil.setAlertDialogFont(this, alertDialog, R.font.app_font);
    }


    @Override
    public void showScanMessage(boolean testing) {
                // Testing mode shows the testing status text; any other value shows the normal
                // scanning text.
                String status = testing ? getString(R.string.scanner_status_testing)
                        : getString(R.string.scanner_status_scanning);
                scanFeedbackMessageView.setText(status);
    }

    @Override
    public void showProgress(double progress) {
        // Rounds to the nearest percent and updates only for 11 to 99; for example 42.6 becomes 43
        // and is shown, 5.4 becomes 5 and is ignored, and 99.5 becomes 100 and is ignored, so the
        // bar keeps its last value.
        int pct = (int)Math.round(progress);
        if ( pct > 10 && pct < 100) {
            progressBar.setProgress(pct);
            progressPercentView.setText(getString(R.string.percent,pct));
        }
    }

    /**
     * Called by onLoading; sets both the bar and the label to zero.
     */
    public void resetProgress() {
        progressBar.setProgress(0);
        progressPercentView.setText(getString(R.string.percent,0));
    }

    @Override
    public void onReadyToScan() {
        // Shows and enables tap-to-scan; onARInitialized enables it too but leaves its visibility
        // alone.
        tapToScanContainer.setVisibility(View.VISIBLE);
        tapToScanContainer.setEnabled(true);
        tapToScanBtn.setEnabled(true);
    }

    @Override
    public void showDownloadSpeed(String speed) {
        speedDisplayView.setText(speed);
    }

    private void playScanAnimation() {
        // Alpha is set to 0 before the view is made visible, so it fades in over 1000 ms and never
        // flashes at full opacity.
        particlesView.setAlpha(0);
        ObjectAnimator animation = ObjectAnimator.ofFloat(particlesView, "alpha", 0f, 1f);
        animation.setDuration(1000);
        animation.start();
        particlesView.setVisibility(View.VISIBLE);
        particlesView.startAnimation();
    }

    @Override
    public void onARInitialized(String status) {
        tapToScanContainer.setEnabled(true);
        tapToScanBtn.setEnabled(true);
    }

    @Override
    public void onRecognitionFailed(String message) {
        hideShareViews();
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.scan_error_dialog);
        // The dialog can't be cancelled, so Try is its only way out; it restarts cloud recognition
        // and the scanning UI, then dismisses.
        dialog.setCancelable(false);
        Button tryButton = dialog.findViewById(R.id.try_button);
        tryButton.setOnClickListener(v -> {
            super.startCloudRecognition();
            setScanningMode();
            dialog.dismiss();
        });
        dialog.show();
        // Stored so onDestroy can dismiss it; each failure creates a new dialog and replaces this
        // reference.
        recognitionErrorDialog = dialog;
    }

    @Override
    public void onRecRequestSent(int count) {
        // The dots view is built once, centred at the bottom of the root container.
        if (dotsView == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // Layout margins are in pixels, while setTextSize(32) uses scaled pixels.
            params.bottomMargin = 18;
            dotsView = new TextView(this);
            dotsView.setLayoutParams(params);
            // Opaque white in ARGB.
            dotsView.setTextColor(0xFFFFFFFF);
            dotsView.setTextSize(32);
            mainContainer.addView(dotsView);
        }
        // one dot per recognition request sent so far
        StringBuilder builder = new StringBuilder();
        // One middle dot per request, so a count of 3 shows three dots; zero or a negative count
        // clears the text.
        for (int i = 0 ; i<count;i++) {
            builder.append("\u00b7");
        }
        dotsView.setText(builder.toString());
    }

    @OnClick(R.id.btn_share)
    void onShareBtnClick() {
        // The button is hidden before the share handler runs, so a second tap can't start another
        // share.
        shareBtn.setVisibility(View.GONE);
        onShareButtonClicked();
    }


    @Override
    public void onHideNativeViews() {
        // Goes fullscreen and hides the overlay with INVISIBLE, which keeps every view's layout
        // slot for onShowNativeViews.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        scanFeedbackMessageView.setVisibility(View.INVISIBLE);
        rootProgressContainer.setVisibility(View.INVISIBLE);
        particlesView.setVisibility(View.INVISIBLE);
        menuScanBtn.setVisibility(View.INVISIBLE);
        exitTestBtn.setVisibility(View.INVISIBLE);
        tapToScanContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * The tap-to-scan view is not restored here; its visibility is left to the callbacks that
     * manage it.
     */
    @Override
    public void onShowNativeViews() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        scanFeedbackMessageView.setVisibility(View.VISIBLE);
        rootProgressContainer.setVisibility(View.VISIBLE);
        particlesView.setVisibility(View.VISIBLE);
        menuScanBtn.setVisibility(View.VISIBLE);
        exitTestBtn.setVisibility(mScanMode == AssetManagerMode.TESTING ? View.VISIBLE : View.GONE);
        // Share comes back under the same condition as in onAugmentationsUnpacked.
        if (isShareFeatureAvailable()) {
            shareBtn.setVisibility(View.VISIBLE);
        }
    }
}
