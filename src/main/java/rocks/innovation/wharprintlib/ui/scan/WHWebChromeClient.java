/*
 * Shows a page's full screen video in the web view's parent and then puts the page back.
 * onShowCustomView keeps the video view and its callback, adds the view to the parent so it fills
 * it, and hides the web view. onHideCustomView removes the view and tells the callback it has been
 * hidden. mVideoView is the shared state: a non-null value means a video is active, and both
 * callbacks check it, so only one video is shown at a time.
 */
package rocks.innovation.wharprintlib.ui.scan;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import rocks.innovation.wharprintlib.util.Log;

/**
 * Shows full screen videos of a web view in the web view's parent,
 * hiding the web view while the video is shown.
 */
public class WHWebChromeClient extends WebChromeClient{

    private static final String TAG = "WHWebChromeClient";
    /**
     * Held weakly so this client does not keep the web view alive, and each use checks get() for
     * null.
     */
    private WeakReference<View> mWebView;
    private WeakReference<FragmentActivity> mActivity;
    private CustomViewCallback mCustomViewCallback;
    private View mVideoView;

    private final FrameLayout.LayoutParams FULLSCREEN_LAYOUT_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

    public WHWebChromeClient(WebView webView){
        this.mWebView = new WeakReference<>(webView);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        // A second video is refused at once, which leaves the first view and its callback in
        // place.
        if (mVideoView != null) {
            // A video was previously playing
            callback.onCustomViewHidden();
            return;
        }
        mVideoView = view;
        mCustomViewCallback = callback;
        mVideoView.setBackgroundColor(Color.BLACK);

        ViewGroup rootView = getRootView();

        // If the web view has been collected or has no parent, the video is stored but never
        // shown. mVideoView still blocks new videos until onHideCustomView runs.
        if (mWebView.get() != null && rootView != null) {
            rootView.addView(mVideoView, FULLSCREEN_LAYOUT_PARAMS);
            mWebView.get().setVisibility(View.GONE);
        }
    }

    /**
     * Removes the full screen video and shows the web view again.
     */
    @Override
    public void onHideCustomView() {

        if (mVideoView == null) {
            // No video was playing
            return;
        }

        mVideoView.setVisibility(View.GONE);
        // Any exception from removing the view or from the callback is logged and not thrown.
        try {
            ViewGroup rootView = getRootView();
            if(null != rootView) {
                rootView.removeView(mVideoView);
            }
            // mVideoView is cleared before the callback runs, so any show request after this point
            // is accepted.
            mVideoView = null;
            mCustomViewCallback.onCustomViewHidden();

            if (mWebView.get() != null) {
                mWebView.get().setVisibility(View.VISIBLE);
            }
        } catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private ViewGroup getRootView(){

        if(mWebView.get() != null) {
            // getParent() is null for a detached view, and the cast passes that null through, so
            // callers skip the layout change.
            return (ViewGroup) mWebView.get().getParent();
        }
        return null;
    }
}
