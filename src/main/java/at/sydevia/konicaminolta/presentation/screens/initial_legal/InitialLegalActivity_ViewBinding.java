/*
 * Butter Knife binding for InitialLegalActivity. The constructor looks up the web view and the
 * description view, assigns them to the activity's fields, and attaches debounced click listeners
 * that call the description, decline and accept handlers. The clicked views are kept in fields so
 * that unbind can detach their listeners. unbind clears everything and may be called only once.
 */
package at.sydevia.konicaminolta.presentation.screens.initial_legal;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InitialLegalActivity_ViewBinding implements Unbinder {
    private InitialLegalActivity target;

    private View view7f0a0119;
    private View view7f0a0034;
    private View view7f0a0032;

    public InitialLegalActivity_ViewBinding(InitialLegalActivity target) {
        // Using the window's decor view as the source means setContentView must already have run,
        // otherwise the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public InitialLegalActivity_ViewBinding(final InitialLegalActivity target, View source) {
        this.target = target;


        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        View view;
        // One view serves as both a bound field and a click target, so it is found once and then
        // cast separately for the field.
        view = Utils.findRequiredView(source, R.id.view_description, "field 'descriptionView' and method 'onDescriptionViewClick'");
        target.descriptionView = Utils.castView(view, R.id.view_description, "field 'descriptionView'", AppCompatTextView.class);
        view7f0a0119 = view;
        // DebouncingOnClickListener ignores a click that arrives while a previous one is still
        // pending, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDescriptionViewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_decline, "method 'onDeclineBtnClick'");
        view7f0a0034 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeclineBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_accept, "method 'onAcceptBtnClick'");
        view7f0a0032 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAcceptBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        InitialLegalActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        target.webView = null;
        target.descriptionView = null;

        view7f0a0119.setOnClickListener(null);
        view7f0a0119 = null;
        view7f0a0034.setOnClickListener(null);
        view7f0a0034 = null;
        view7f0a0032.setOnClickListener(null);
        view7f0a0032 = null;
    }
}
