/*
 * Builds a one-button alert dialog from two string resource IDs. create stores the IDs in the
 * fragment's arguments Bundle and onCreateDialog reads them back, so the dialog can be rebuilt
 * with the same texts when the framework recreates the fragment.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class AlertDialogFragment extends DialogFragment {
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_MESSAGE = "message";

    public static AlertDialogFragment create(int titleId, int messageId) {
        Bundle args = new Bundle();

        args.putInt(PARAM_TITLE, titleId);
        args.putInt(PARAM_MESSAGE, messageId);

        AlertDialogFragment fragment = new AlertDialogFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        int titleId = getArguments().getInt(PARAM_TITLE);
        int messageId = getArguments().getInt(PARAM_MESSAGE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(titleId);
        builder.setMessage(messageId);
        // The OK button has no listener, so pressing it only dismisses the dialog.
        builder.setNegativeButton(android.R.string.ok, null);

        return builder.create();
    }
}
