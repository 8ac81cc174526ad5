package rocks.innovation.wharprintlib.ui.testscan;

import androidx.appcompat.app.AppCompatActivity;

import rocks.innovation.wharprintlib.util.ARActivityUtils;

/**
 * Host for ScantestFragment. The fragment casts its activity to this type and calls the abstract
 * methods below inside runOnUiThread.
 */
public abstract class BaseScantestActivity extends AppCompatActivity {

    private ScantestFragment mScantestFragment;
    private static final String TAG = "ScanTest";

    /**
     * This method gets the fragment implementation to be added to the
     * fragmenter container in the activity, unless it is already added.
     *
     * @param fragmentContainerId the id of the fragment container to add the fragment implementation
     */
    protected void initFragment(int fragmentContainerId) {
        // Reuses a fragment already in the container, such as one restored after recreation, so a
        // second copy is not added. The cast throws if the container holds any other fragment
        // type.
        mScantestFragment =
                (ScantestFragment) getSupportFragmentManager().findFragmentById(fragmentContainerId);

        if (mScantestFragment == null) {
            mScantestFragment = ScantestFragment.newInstance();
            ARActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mScantestFragment, fragmentContainerId);
        }
    }

    public abstract void hideLoading();

    public abstract void openScanActivity();

    public abstract void showDownloadSpeed(String speed);

    public abstract void showErrorMessage(String message);

    public abstract void showLoading();

    public abstract void showProgress(double progress);
}
