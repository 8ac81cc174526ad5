/*
 * Runs every screen through one fixed set-up order in onCreate, and gives subclasses toast
 * messages, an error dialog and the shared analytics tracker taken from the App instance.
 */
package at.sydevia.konicaminolta.presentation.common;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.domain.analytics.AnalyticsTracker;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: sets the layout, binds its views, lets the screen inject its
 * members and then prepare its views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind can find views. Binding and injection
        // both come before prepareViews, so bound views and injected members are ready there.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        prepareInjection();
        prepareViews(savedInstanceState);
    }

    protected abstract int getLayoutId();

    /**
     * Empty by default; subclasses that need injected members override it.
     */
    public void prepareInjection() {
    }

    public abstract void prepareViews(Bundle savedInstanceState);

    /**
     * Resolves the string resource and shows it through the String overload as a long toast.
     */
    public void showMessage(int messageId) {
        showMessage(getString(messageId));
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    public void showError(String error) {
        new AlertDialog.Builder(this, R.style.DialogueTheme)
                .setTitle(R.string.error_title)
                .setMessage(error)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    protected AnalyticsTracker getAnalyticsTracker() {
        return App.get().getAnalyticsTracker();
    }
}
