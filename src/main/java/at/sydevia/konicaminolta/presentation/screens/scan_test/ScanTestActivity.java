/*
 * Shows the scan test screen, whose base class drives the test and calls back here to show or hide
 * a progress overlay, update the percentage and download speed, report errors and move on to the
 * scan screen. Views are bound in onCreate after the layout is set and unbound in onDestroy, so
 * these callbacks rely on running between those two points.
 */
package at.sydevia.konicaminolta.presentation.screens.scan_test;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;
import at.sydevia.konicaminolta.presentation.view.SimpleAnimationListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import rocks.innovation.wharprintlib.ui.testscan.BaseScantestActivity;

public class ScanTestActivity extends BaseScantestActivity {

    @BindView(R.id.progress_bar_holder)
    ViewGroup progressContainer;
    @BindView(R.id.loading_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.view_speed)
    TextView speedView;
    @BindView(R.id.view_progress_percent)
    TextView progressView;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before binding, since the binding looks each view up in it
        // and fails if one is absent.
        setContentView(R.layout.activity_scantest);
        unbinder = ButterKnife.bind(this);
        prepareViews();
    }

    private void prepareViews() {
        initFragment(R.id.content_frame);
    }

    @OnClick(R.id.menu_scan_button)
    void onMenuScanBtnClick() {
        onBackPressed();
    }

    public void resetProgress() {
        progressBar.setProgress(0);
        progressView.setText(getString(R.string.percent, 0));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes the activity explicitly after the default back handling; the menu scan button
        // reuses this path.
        super.finish();
    }

    @Override
    public void showLoading() {
        // Resetting first keeps the overlay from briefly showing the value left from an earlier
        // run.
        resetProgress();
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(200);

        progressContainer.setAnimation(fadeInAnimation);
        progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(200);

        fadeOutAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only when the fade ends lets the 200 ms fade-out play; hiding at once
                // would cut it off.
                progressContainer.setVisibility(View.GONE);
            }
        });
        progressContainer.setAnimation(fadeOutAnimation);
    }

    @Override
    public void showErrorMessage(String message) {
        // Posting to the UI thread lets errors be reported from any thread, since the dialog must
        // be built and shown on the main thread.
        runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogueTheme).create();
            dialog.setTitle(R.string.error_title);
            dialog.setMessage(message);
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, this.getString(R.string.ok), (di, i) -> di.dismiss());
            dialog.show();
        });
    }

    @Override
    public void showProgress(double progress) {
        int value = (int) Math.round(progress);
        // Only rounded values from 11 to 99 are shown: 10.4 rounds to 10 and is ignored, 10.5
        // becomes 11 and is shown, and 99.5 rounds to 100 and is ignored.
        if (value > 10 && value < 100) {
            progressBar.setProgress(value);
            progressView.setText(getString(R.string.percent, value));
        }
    }

    @Override
    public void showDownloadSpeed(String speed) {
        speedView.setText(speed);
    }

    @Override
    public void openScanActivity() {
        ScreenNavigator.ScanTestNavigator.toScanScreen(this);
    }

    @Override
    protected void onDestroy() {
        // The unbinder is null when onCreate did not reach the bind call, so it is checked before
        // releasing the views.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
