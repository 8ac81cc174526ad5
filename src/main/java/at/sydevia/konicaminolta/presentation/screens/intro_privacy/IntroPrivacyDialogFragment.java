/*
 * Shows the privacy notice in a dialog. A web view loads a remote page named in a string resource,
 * and a close button dismisses the dialog.
 */
package at.sydevia.konicaminolta.presentation.screens.intro_privacy;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.common.CommonWebViewClient;

public class IntroPrivacyDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogueTheme);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// With no parent passed, the layout's root params are not applied; the builder places the
		// view itself.
		View dialogView = inflater.inflate(R.layout.dialog_intro_privacy, null);
		WebView webView = dialogView.findViewById(R.id.privacy_intro_web_view);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		// A transparent background lets the dialog theme show behind the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		String url = getResources().getString(R.string.privacy_remote_location);
		webView.loadUrl(url);
		webView.setWebViewClient(new CommonWebViewClient());
		Button button = dialogView.findViewById(R.id.intro_privacy_close_button);
		// dismiss closes this fragment and its dialog together.
		button.setOnClickListener(view -> dismiss());
		builder.setView(dialogView);
		// A new dialog is built on each call, so a recreated fragment gets a new web view and
		// loads the page again.
		return builder.create();
	}
}
