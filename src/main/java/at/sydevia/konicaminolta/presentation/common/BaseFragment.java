/*
 * Drives every fragment through one order. onCreate injects and reads the arguments, onCreateView
 * inflates and binds the layout, and onViewCreated prepares the views. The ButterKnife unbinder is
 * kept in a field from onCreateView until onDestroyView releases it. While resumed, the fragment
 * names itself to the shared tracker by its screen tag. On pause it sends a SCREEN_PAUSED event
 * built with AnalyticsActivity.screenParams, the same parameters activities send.
 */
package at.sydevia.konicaminolta.presentation.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.domain.analytics.AnalyticsEvent;
import at.sydevia.konicaminolta.domain.analytics.AnalyticsTracker;
import at.sydevia.konicaminolta.presentation.AnalyticsActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: injects, reads its arguments, inflates and binds its layout, then
 * prepares its views; reports its screen tag to the analytics tracker while it is shown.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Holds the bindings of the current view; each onCreateView replaces it and onDestroyView
     * releases it.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before extractArguments, so argument handling may already use injected
        // members.
        prepareInjection();
        extractArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepareViews(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Activities report their simple class name; fragments report their getScreenTag instead.
        getAnalyticsTracker().setCurrentScreen(getActivity(), getScreenTag(), getClass().getName());
    }

    @Override
    public void onPause() {
        // The event is sent before super.onPause, while the fragment is still resumed.
        getAnalyticsTracker().trackEvent(AnalyticsEvent.SCREEN_PAUSED, AnalyticsActivity.screenParams(getScreenTag()));
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone, so the fragment keeps no old views
        // while it lives without one.
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    protected abstract String getScreenTag();

    public void prepareInjection() {
    }

    public void extractArguments() {
    }

    public abstract void prepareViews(Bundle savedInstanceState);

    /**
     * Messages and errors are shown by the hosting screen, always one of the app's BaseActivity.
     */
    public void showMessage(int messageId) {
        ((BaseActivity) requireActivity()).showMessage(messageId);
    }

    public void showError(String error) {
        ((BaseActivity) requireActivity()).showError(error);
    }

    protected AnalyticsTracker getAnalyticsTracker() {
        return App.get().getAnalyticsTracker();
    }
}
