/*
 * Binds ContactFragment's annotated fields to views found by id in the inflated layout and
 * connects the fragment's text and click handlers; unbind undoes all of it. A required lookup
 * throws an exception naming the field or method when its id is missing, so the layout and the
 * annotations must stay in sync. View references are also kept here, so listeners can still be
 * detached after the fragment's fields are nulled.
 */
package at.sydevia.konicaminolta.presentation.screens.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  /**
   * Kept for unbind, which must remove the watcher from this same view.
   */
  private View requestView;

  private TextWatcher requestTextWatcher;

  private View sendView;

  private View thankYouView;

  @UiThread
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.contentSentContainer = Utils.findRequiredViewAsType(source, R.id.content_sent, "field 'contentSentContainer'", ViewGroup.class);
    target.nameInputView = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'nameInputView'", EditText.class);
    target.emailInputView = Utils.findRequiredViewAsType(source, R.id.contact_email, "field 'emailInputView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.contact_request, "field 'requestInputView', method 'beforeTextChanged', and method 'requestChanged'");
    target.requestInputView = Utils.castView(view, R.id.contact_request, "field 'requestInputView'", EditText.class);
    requestView = view;
    // Only the before and after callbacks are forwarded, matching the fragment's two annotated
    // methods. beforeTextChanged runs first, so the snapshot exists when requestChanged compares
    // against it.
    requestTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        target.beforeTextChanged(text, start, count, after);
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.requestChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(requestTextWatcher);
    target.formScrollView = Utils.findRequiredViewAsType(source, R.id.contact_form, "field 'formScrollView'", ScrollView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.contact_description_text_view, "field 'descriptionView'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.contact_send, "method 'onSendContactClick'");
    sendView = view;
    // The debouncing listener suppresses near-simultaneous repeat clicks, so a quick double tap
    // does not start two mail intents.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_thank_you, "method 'onThankYouBtnClick'");
    thankYouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onThankYouBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    // A second unbind throws because target is cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are nulled first; listeners are then removed through the views stored
    // here, which remain set.
    target.rootView = null;
    target.contentSentContainer = null;
    target.nameInputView = null;
    target.emailInputView = null;
    target.requestInputView = null;
    target.formScrollView = null;
    target.descriptionView = null;

    ((TextView) requestView).removeTextChangedListener(requestTextWatcher);
    requestTextWatcher = null;
    requestView = null;

    sendView.setOnClickListener(null);
    sendView = null;
    thankYouView.setOnClickListener(null);
    thankYouView = null;
  }
}
