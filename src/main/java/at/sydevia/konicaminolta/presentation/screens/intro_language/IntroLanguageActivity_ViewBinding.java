/*
 * Connects the language screen's views to the activity. The English radio becomes a field, both
 * radios forward checked changes to the activity's listener methods, and the okay button forwards
 * clicks. Views are looked up once at construction, and unbind clears the field and all three
 * listeners.
 */
package at.sydevia.konicaminolta.presentation.screens.intro_language;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IntroLanguageActivity_ViewBinding implements Unbinder {
  private IntroLanguageActivity target;

  /**
   * Kept only so unbind can detach the listener. The German radio and the okay button have no
   * field on the activity.
   */
  private View view2131296368;

  private View view2131296621;

  private View view2131296520;

  public IntroLanguageActivity_ViewBinding(IntroLanguageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IntroLanguageActivity_ViewBinding(final IntroLanguageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.radio_english, "field 'englishRadio' and method 'onEnglishRadioCheckedListener'");
    target.englishRadio = Utils.castView(view, R.id.radio_english, "field 'englishRadio'", AppCompatRadioButton.class);
    // The checked-change listener passes the button and the new state straight through, so the
    // activity sees both checking and unchecking.
    view2131296621 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onEnglishRadioCheckedListener(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_deutsch, "method 'onDeutschRadioCheckedListener'");
    view2131296520 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onDeutschRadioCheckedListener(p0, p1);
      }
    });
    // This plain click goes through the debouncing listener, unlike the radios, whose checked
    // changes are all delivered.
    view = Utils.findRequiredView(source, R.id.btn_okay, "method 'onOkayBtnClick'");
    view2131296368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkayBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    IntroLanguageActivity target = this.target;
    // The target is cleared right after this check, so a second unbind fails here instead of
    // detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.englishRadio = null;

    ((CompoundButton) view2131296621).setOnCheckedChangeListener(null);
    view2131296621 = null;
    ((CompoundButton) view2131296520).setOnCheckedChangeListener(null);
    view2131296520 = null;
    view2131296368.setOnClickListener(null);
    view2131296368 = null;
  }
}
