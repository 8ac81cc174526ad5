package at.sydevia.konicaminolta.presentation.screens.imprint;

import android.view.View;
import android.webkit.WebView;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the imprint web view from the fragment's view. unbind() clears it and throws if called
 * twice.
 */
public class ImprintFragment_ViewBinding implements Unbinder {
  private ImprintFragment target;

  public ImprintFragment_ViewBinding(ImprintFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.imprint_web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ImprintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
