/*
 * Runs the home screen, which requires the initial permissions, then starts the WHARPrint initial
 * data load and shows its progress in a loading overlay and three action buttons. Each resume
 * checks the permissions. Once they are granted it registers network notifications, calls initAR
 * with this fragment as listener and starts the facade's tracking. The library and the facade then
 * call back with speed, progress, status, success, error, update or trigger-download events. Every
 * callback except showUpdateMessage reposts its work through uiExecutor before it touches views.
 * The scan and place button states are copied into MenuAvailabilityHolder so that menus elsewhere
 * follow the same state.
 */
package at.sydevia.konicaminolta.presentation.screens.home;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.domain.ar.InitialDataProviderFacade;
import at.sydevia.konicaminolta.domain.interactor.MenuAvailabilityHolder;
import at.sydevia.konicaminolta.domain.util.UiExecutor;
import at.sydevia.konicaminolta.presentation.common.BaseFragment;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;
import at.sydevia.konicaminolta.presentation.util.DialogUtil;
import at.sydevia.konicaminolta.presentation.util.PermissionUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;

import java.util.Locale;

import javax.inject.Inject;

import rocks.innovation.wharprintlib.WHARPrint;
import rocks.innovation.wharprintlib.contentadmin.ARConstants;
import rocks.innovation.wharprintlib.contentadmin.ErrorConstants;
import rocks.innovation.wharprintlib.contentadmin.IInitialResponseListener;
import rocks.innovation.wharprintlib.util.Log;

/**
 * Serves as the listener for both the library's initial response and the facade's trigger
 * download. Both are started from checkPermissionForInitialData and cleaned up in onDestroyView.
 */
public class HomeFragment extends BaseFragment implements IInitialResponseListener,
        InitialDataProviderFacade.TriggerResponseResultListener {

    /**
     * onRequestPermissionsResult matches this code, and results with any other code are ignored.
     */
    private static final int REQUEST_CODE_PERMISSION = 10;
    /**
     * Static, so the flag outlives this fragment instance. It is set when a request goes out, so
     * repeated onResume calls don't send a second request, and it is cleared when a denied result
     * arrives.
     */
    private static boolean isPermissionsRequested;
    /**
     * Static. It is set after a denial so that onResume doesn't re-request while an explanation
     * dialog is open, and every dialog button clears it before acting.
     */
    private static boolean isPermissionDenied;

    @Inject
    UiExecutor uiExecutor;
    @Inject
    MenuAvailabilityHolder menuAvailabilityHolder;

    @BindView(R.id.progress_bar_holder)
    ViewGroup progressBarHolderContainer;
    @BindView(R.id.loading_progress_bar)
    ProgressBar loadingProgressBar;
    @BindView(R.id.view_speed)
    AppCompatTextView speedView;
    @BindView(R.id.view_progress_percent)
    AppCompatTextView progressPercentView;
    @BindView(R.id.btn_start_to_scan)
    MaterialButton startToScanBtn;
    @BindView(R.id.btn_try_demo)
    MaterialButton tryDemoBtn;
    @BindView(R.id.btn_place_object)
    MaterialButton placeObjectBtn;

    /**
     * Only the update dialog is tracked here, so that onPause and onDestroyView can dismiss it and
     * showSpeed can skip writing while it is visible.
     */
    private AlertDialog newAppVersionDialog;

    /**
     * Created in prepareViews with this fragment as both listeners, started on each granted resume
     * and cleared in onDestroyView.
     */
    private InitialDataProviderFacade arDataProviderFacade;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void prepareInjection() {
        // Fills the two @Inject fields. uiExecutor and menuAvailabilityHolder stay null until this
        // runs.
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void prepareViews(Bundle savedInstanceState) {
        // Everything starts disabled with menus unavailable. Only onSuccess, a READY status or the
        // trigger download enable anything again.
        disableActions();

        arDataProviderFacade = InitialDataProviderFacade.create(this, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only when at least one initial permission is still missing. On a full grant nothing
        // happens here, and the next onResume finds the permissions granted and starts loading.
        if (requestCode == REQUEST_CODE_PERMISSION && !PermissionUtil.areInitialPermissionsGranted(getActivity())) {
            // Clearing the request flag and setting the denied flag makes onResume wait while the
            // dialog below decides the next step.
            isPermissionsRequested = false;
            isPermissionDenied = true;
            // A permanent denial, as the util reports it, sends the user toward app settings.
            // Otherwise the user is asked again.
            if (PermissionUtil.areInitialPermissionsDeniedPermanently(getActivity())) {
                showDeniedPermissionDialog();
            } else {
                showMissingPermissionDialog();
            }
        }
    }

    private void showDeniedPermissionDialog() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // Not cancelable, so the user must choose between opening settings and closing the
            // app. Both buttons clear the denied flag first.
            new AlertDialog.Builder(activity, R.style.DialogueTheme)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.missing_permissions_error_settings_message_an)
                    .setCancelable(false)
                    .setPositiveButton(R.string.go_to_settings_action, (dialog, which) -> {
                        isPermissionDenied = false;
                        ScreenNavigator.HomeNavigator.toAppSettings(getActivity());
                        // finishAffinity closes this activity and the ones below it in the task
                        // once the settings screen has been launched.
                        activity.finishAffinity();
                    })
                    .setNegativeButton(getString(R.string.legal_close), (dialog, which) -> {
                        isPermissionDenied = false;
                        getActivity().finishAffinity();
                    })
                    .create()
                    .show();
        }
    }

    private void showMissingPermissionDialog() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity, R.style.DialogueTheme)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.missing_permissions_error_message_an)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        isPermissionDenied = false;
                        // Requests directly without setting isPermissionsRequested. If this result
                        // is also a denial, the same branch in onRequestPermissionsResult runs
                        // again.
                        requestPermissions(PermissionUtil.INITIAL_PERMISSIONS, REQUEST_CODE_PERMISSION);
                    })
                    .setNegativeButton(getString(R.string.legal_close), (dialog, which) -> {
                        isPermissionDenied = false;
                        getActivity().finishAffinity();
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so initialisation is retried after the user returns from settings
        // or from the permission prompt.
        checkPermissionForInitialData();
    }

    private void checkPermissionForInitialData() {
        if (PermissionUtil.areInitialPermissionsGranted(getActivity())) {
            // Paired with the unregister call in onPause, so the registration lasts only while the
            // screen is resumed.
            WHARPrint.registerNetworkNotifications(getActivity());
            WHARPrint.initAR(this);
            arDataProviderFacade.startTrackDataChanges();
        } else if (!isPermissionDenied && !isPermissionsRequested) {
            isPermissionsRequested = true;
            requestPermissions(PermissionUtil.INITIAL_PERMISSIONS, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onPause() {
        // Undoes the registration from checkPermissionForInitialData, and closes the update dialog
        // so it doesn't stay attached while paused.
        WHARPrint.unregisterNetworkNotifications(getActivity());
        dismissNewAppVersionDialog();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the facade's tracking that started on resume, before the views it updates are
        // unbound.
        arDataProviderFacade.clear();
        // hide any shown dialogs before the view is destroyed
        dismissNewAppVersionDialog();

        // Library cleanup that pairs with the initAR call made on each granted resume.
        WHARPrint.cleanUpInitialResponse();

        super.onDestroyView();
    }

    private void dismissNewAppVersionDialog() {
        // The reference is dropped after dismissing, so showSpeed starts writing the speed again.
        if (newAppVersionDialog != null && newAppVersionDialog.isShowing()) {
            newAppVersionDialog.dismiss();
            newAppVersionDialog = null;
        }
    }

    @Override
    protected String getScreenTag() {
        return HomeFragment.class.getSimpleName();
    }

    @Override
    public void onSuccess() {
        // Success enables scan and try demo but not place object, which waits for
        // onTriggerResponseDownloaded.
        uiExecutor.post(() -> {
            // initial data is ready, so enable scan and try demo buttons
            enableScanBtn();
            enableTryDemoBtn();
        });
    }

    @Override
    public void onError(String errorIdentifier) {
        uiExecutor.post(() -> {
            // Any error disables every action and removes the overlay before the message is shown.
            disableActions();
            hideLoading();
            switch (errorIdentifier) {
                case ErrorConstants.NO_FILES_NO_INTERNET:
                    showError(getString(R.string.error_no_files));
                    break;
                case ErrorConstants.NOT_ENOUGH_SPACE:
                    showError(getString(R.string.error_not_enough_space));
                    break;
                default:
                    // An identifier that matches neither constant is shown as the raw string
                    // itself.
                    showError(errorIdentifier);
                    break;
            }
        });
    }

    @Override
    public void showSpeed(double speed) {
        uiExecutor.post(() -> {
            // Rounds to whole kB with comma grouping fixed by Locale.US. For example, 12345.6
            // becomes "12,346 kB/s" whatever the device locale is.
            String speedString = String.format(Locale.US, "%,.0f kB/s", speed);
            FragmentActivity activity = getActivity();
            // Skips the write while the activity is finishing or being recreated, and while the
            // update dialog is on screen.
            if (activity != null && !activity.isFinishing() && !activity.isChangingConfigurations()) {
                // if dialog not showed, write speed status
                if (newAppVersionDialog == null || !newAppVersionDialog.isShowing()) {
                    if (speedView != null) {
                        speedView.setText(speedString);
                    }
                }
            }
        });
    }

    @Override
    public void showProgress(double progress) {
        uiExecutor.post(() -> {
            try {
                // Values that round outside 0..100 are dropped. For example, 99.6 gives 100 and is
                // shown, 100.5 rounds to 101 and is ignored, and -0.6 rounds to -1 and is ignored.
                int percent = (int) Math.round(progress);
                if (percent >= 0 && percent <= 100) {
                    loadingProgressBar.setProgress(percent);
                    progressPercentView.setText(getString(R.string.percent, percent));
                }
            } catch (Exception ex) {
                // Failures from the view updates, such as an unbound view or a detached fragment,
                // are logged rather than crashing the posted task.
                Log.e(getScreenTag(), ex.getMessage(), ex);
            }
        });
    }

    @Override
    public void showUpdateMessage() {
        // Unlike the other callbacks, this one builds the dialog directly instead of posting it
        // through uiExecutor.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DialogueTheme).create();
            dialog.setTitle(R.string.warning_title);
            dialog.setMessage(getString(R.string.new_version_message));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialogInterface, i) -> {
                final String appPackageName = activity.getPackageName(); // package name of the app
                try {
                    // Tries the store app's market URI first. If no activity handles it, the catch
                    // opens the web store page for the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialogInterface.dismiss();
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_button_title), (dialogInterface, which) -> dialog.dismiss());

            DialogUtil.setAlertDialogFont(activity, dialog, R.font.app_font);
            // Stored before show() so that showSpeed and dismissNewAppVersionDialog see the dialog
            // while it is up.
            newAppVersionDialog = dialog;
            dialog.show();
        }
    }

    @Override
    public void onStatusChanged(int status) {
        uiExecutor.post(() -> {
            // Any status other than NOT_READY, LOADING or READY disables every action, not only
            // scanning.
            switch (status) {
                // LOADING only shows the overlay, NOT_READY only disables scan and READY only
                // enables scan. The other buttons keep their state.
                case ARConstants.LOADING:
                    showLoading();
                    break;
                case ARConstants.NOT_READY:
                    disableScanBtn();
                    break;
                case ARConstants.READY:
                    enableScanBtn();
                    break;
                default:
                    disableActions();
                    break;
            }
        });
    }

    @Override
    public void onTriggerResponseDownloaded() {
        // Enables place object and hides the overlay, which also fills the bar to 100.
        uiExecutor.post(() -> {
            // trigger response is downloaded, so enable place object button
            enablePlaceObjectBtn();
            hideLoading();
        });
    }

    private void showLoading() {
        if (progressBarHolderContainer != null) {
            // Only a hidden overlay is faded in, so repeated LOADING statuses don't restart the
            // animation or the orientation lock.
            if (progressBarHolderContainer.getVisibility() != View.VISIBLE) {
                FragmentActivity activity = getActivity();
                // The orientation stays locked until hideLoading switches it back to
                // SCREEN_ORIENTATION_SENSOR.
                if (activity != null && !activity.isFinishing()) {
                    // disable rotation
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                    Animation animation = new AlphaAnimation(0f, 1f);
                    // A 100 ms fade, matching the fade-out in hideLoading.
                    animation.setDuration(100);
                    progressBarHolderContainer.setAnimation(animation);
                    progressBarHolderContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // enable rotation
            if (progressBarHolderContainer != null && loadingProgressBar != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                Animation animation = new AlphaAnimation(1f, 0f);
                animation.setDuration(100);
                // The bar is set to 100 before it fades, so it reads complete even if the last
                // reported progress was lower.
                loadingProgressBar.setProgress(100);
                progressBarHolderContainer.setAnimation(animation);
                progressBarHolderContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Try demo has no menu flag, so only scan and place are set in the holder.
     */
    private void disableActions() {
        menuAvailabilityHolder.setScanMenuAvailable(false);
        menuAvailabilityHolder.setPlaceMenuAvailable(false);
        disableScanBtn();
        disablePlaceObjectBtn();
        disableTryDemoBtn();
    }

    private void enableScanBtn() {
        // The holder is updated even when the button is unbound (null), so menus still follow the
        // state after the view is destroyed.
        menuAvailabilityHolder.setScanMenuAvailable(true);
        if (startToScanBtn != null) {
            startToScanBtn.setEnabled(true);
        }
    }

    private void disableScanBtn() {
        menuAvailabilityHolder.setScanMenuAvailable(false);
        if (startToScanBtn != null) {
            startToScanBtn.setEnabled(false);
        }
    }

    private void disableTryDemoBtn() {
        if (tryDemoBtn != null) {
            tryDemoBtn.setEnabled(false);
        }
    }

    private void enableTryDemoBtn() {
        if (tryDemoBtn != null) {
            tryDemoBtn.setEnabled(true);
        }
    }

    private void disablePlaceObjectBtn() {
        menuAvailabilityHolder.setPlaceMenuAvailable(false);
        if (placeObjectBtn != null) {
            placeObjectBtn.setEnabled(false);
        }
    }

    private void enablePlaceObjectBtn() {
        menuAvailabilityHolder.setPlaceMenuAvailable(true);
        if (placeObjectBtn != null) {
            placeObjectBtn.setEnabled(true);
        }
    }

    @OnClick(R.id.btn_start_to_scan)
    void onStartToScanBtnClick() {
        ScreenNavigator.ScanNavigator.open(getActivity());
    }

    @OnClick(R.id.btn_place_object)
    void onPlaceObjectBtnClick() {
        // Place object goes through the fragment manager, while scan and try demo are opened with
        // the activity.
        ScreenNavigator.HomeNavigator.toModelSelectionScreen(getFragmentManager());
    }

    @OnClick(R.id.btn_try_demo)
    void onTryDemoBtnClick() {
        ScreenNavigator.ScanNavigator.toTryDemoScreen(getActivity());
    }
}
