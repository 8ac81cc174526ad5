/*
 * Links the settings fragment's annotated fields and handlers to views found under the given root,
 * and unlinks them on unbind. Views that serve as both a field and a handler target are looked up
 * once, cast for the field, and kept so their listeners can be removed later. Each lookup is
 * required and fails if its view is missing, so the fragment layout must contain every id used
 * here.
 */
package at.sydevia.konicaminolta.presentation.screens.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  private View testContentBtnView;
  private View languageSpinnerView;
  private View resetBtnView;
  private View legalBtnView;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.test_content_button, "field 'testContentBtn' and method 'onTestContentBtnClick'");
    // The same view found above is cast to Button for the field and kept for the click listener.
    target.testContentBtn = Utils.castView(view, R.id.test_content_button, "field 'testContentBtn'", Button.class);
    testContentBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestContentBtnClick();
      }
    });
    target.versionNameView = Utils.findRequiredViewAsType(source, R.id.view_version_name, "field 'versionNameView'", TextView.class);
    target.versionCodeView = Utils.findRequiredViewAsType(source, R.id.view_version_code, "field 'versionCodeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.language_spinner, "field 'languageSpinner' and method 'onLanguageItemSelected'");
    target.languageSpinner = Utils.castView(view, R.id.language_spinner, "field 'languageSpinner'", Spinner.class);
    languageSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onLanguageItemSelected(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    // The reset and legal buttons are only click targets, so no field is assigned for them.
    view = Utils.findRequiredView(source, R.id.reset_button, "method 'onResetBtnClick'");
    resetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.legal_button, "method 'onOpenLegalBtnClick'");
    legalBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenLegalBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // Clearing target first makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.testContentBtn = null;
    target.versionNameView = null;
    target.versionCodeView = null;
    target.languageSpinner = null;

    // Listeners are detached so the retained views stop calling into the fragment after unbind.
    testContentBtnView.setOnClickListener(null);
    testContentBtnView = null;
    ((AdapterView<?>) languageSpinnerView).setOnItemSelectedListener(null);
    languageSpinnerView = null;
    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
    legalBtnView.setOnClickListener(null);
    legalBtnView = null;
  }
}
