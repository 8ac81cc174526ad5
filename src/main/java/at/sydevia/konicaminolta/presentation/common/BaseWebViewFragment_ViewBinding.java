package at.sydevia.konicaminolta.presentation.common;

import android.view.View;
import android.webkit.WebView;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the web view that every web-view fragment shows. unbind() clears it and throws if called
 * twice.
 */
public class BaseWebViewFragment_ViewBinding implements Unbinder {
  private BaseWebViewFragment target;

  public BaseWebViewFragment_ViewBinding(BaseWebViewFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    BaseWebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
