/*
 * Warning dialog with a Continue button that only dismisses it and a Close button that calls
 * finishAffinity. That call finishes the hosting activity and the activities below it in the same
 * task.
 */
package at.sydevia.konicaminolta.presentation.screens.initial_legal;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import at.sydevia.konicaminolta.R;

public class LegalWarningDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogueTheme);
        builder.setMessage(R.string.legal_warning)
                .setCancelable(false)
                .setPositiveButton(R.string.legal_continue, (dialog, id) -> dialog.dismiss())
                .setNegativeButton(R.string.legal_close, (dialog, id) -> getActivity().finishAffinity());
        return builder.create();
    }
}
