/*
 * Asks whether to restart the current activity now or later, using the framework android.app
 * DialogFragment. showDialog adds it with commitAllowingStateLoss, and onCreateDialog reads the
 * message from the "content" argument. Restart dismisses the dialog and recreates the activity,
 * while later cancels it and finishes the activity.
 */
package app.rating;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class RecreateDialogFragment extends DialogFragment {
    String title, content;

    public void showDialog(FragmentManager fm, String tag) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getString(R.string.dialog_title_restart);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // An arguments Bundle must be set before showing. Without one, getArguments() returns null
        // and this line throws NullPointerException.
        content = getArguments().getString("content");
        builder.setMessage(content).setTitle(title).setIcon(R.drawable.dialog_icon).setPositiveButton(getString(R.string.restart_now_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface pDialog, int pWhich) {
                RecreateDialogFragment.this.dismiss();
                // The dialog is dismissed first, then recreate rebuilds the activity.
                getActivity().recreate();
            }
        }).setNegativeButton(getString(R.string.later_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                RecreateDialogFragment.this.getActivity().finish();
            }
        });
        return builder.create();
    }
}
