/*
 * Decides when to ask the user to rate the app and shows that request as a dialog. promptIfDue
 * counts launches in the APP_RATER.txt preferences. When the prompt is due, it resets the counters
 * and adds this fragment through showIn. onCreateDialog then builds the dialog from the "content"
 * argument. The rate and no-thanks buttons set DO_NOT_SHOW_AGAIN, which stops promptIfDue from
 * counting or prompting. Every button finishes the host activity.
 */
package app.rating;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class RatingDialogFragment extends DialogFragment {

    String title, content;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        title = getString(R.string.dialog_title);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
        // requireArguments throws IllegalStateException when no arguments Bundle was set. A
        // missing "content" key only yields a null message.
        content = requireArguments().getString("content");
        builder.setView(layoutInflater.inflate(R.layout.dialog_rating, null)).setMessage(content).setTitle(title).setPositiveButton(getString(R.string.rate_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface pDialog, int pWhich) {
                // Opens the store listing for this package through a market: URI. startActivity
                // throws ActivityNotFoundException if no app handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireActivity().getPackageName())));
                // Rating sets the same flag promptIfDue checks, so the prompt is never shown
                // again.
                requireContext().getSharedPreferences("APP_RATER.txt", Context.MODE_PRIVATE).edit().putBoolean("DO_NOT_SHOW_AGAIN", true).apply();
                dismiss();
                requireActivity().finish();
            }
        }).setNeutralButton(getString(R.string.remind_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface pDialog, int pWhich) {
                // Reminding later leaves the preferences untouched, so the launch count and the
                // timestamp that promptIfDue saved decide the next prompt.
                dismiss();
                requireActivity().finish();
            }
        }).setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface pDialog, int pWhich) {
                // This sets the same suppression flag as rating, but it neither opens the store
                // nor calls dismiss explicitly.
                requireContext().getSharedPreferences("APP_RATER.txt", Context.MODE_PRIVATE).edit().putBoolean("DO_NOT_SHOW_AGAIN", true).apply();
                requireActivity().finish();
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface pDialog) {
            }
        });

        return dialog;
    }

    public void showIn(FragmentManager fm, String tag) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(this, tag);
        // commitAllowingStateLoss lets the add run even after the activity has saved its state, at
        // the cost that the add can be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Records this launch and returns true only when it has just shown the prompt. The edits
     * always go through one apply, either in the shown branch or at the end.
     */
    public boolean promptIfDue(AppCompatActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("APP_RATER.txt", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        boolean isEligibleForRate = false;
        final long currentTime = System.currentTimeMillis();
        // A stored value of 0 means no timestamp exists yet.
        long initLaunchTime = prefs.getLong("LAST_PROMPT", 0);

        //Init time if is not already saved
        if (initLaunchTime == 0L) {
            editor.putLong("LAST_PROMPT", currentTime);
            initLaunchTime = currentTime;
        }

        // Once DO_NOT_SHOW_AGAIN is true, launches stop being counted and eligibility stays false.
        if (!prefs.getBoolean("DO_NOT_SHOW_AGAIN", false)) {
            // Increment launch counter
            int launches = prefs.getInt("LAUNCHES", 0) + 1;
            // Prompt after more than 5 launches once at least a day has passed since the last prompt
            int minLaunches = 5;
            int minDays = 1;
            // The prompt needs at least the 6th counted launch and more than 86,400,000 ms since
            // LAST_PROMPT. For example, a 6th launch 25 hours after the first qualifies. On the
            // very first run, initLaunchTime equals currentTime, so it cannot. The long cast keeps
            // the product from overflowing int for larger minDays.
            if (launches > minLaunches && currentTime > initLaunchTime + (long) minDays * 24 * 60 * 60 * 1000) {
                isEligibleForRate = true;
            }
            editor.putInt("LAUNCHES", launches);
        }

        if (isEligibleForRate) {
            // This overrides the count just put with 0 and restarts the one-day timer before the
            // dialog is shown.
            editor.putInt("LAUNCHES", 0).putLong("LAST_PROMPT", System.currentTimeMillis()).apply();
            showIn(activity.getSupportFragmentManager(), "tag");
            return true;
        }
        editor.apply();
        return false;
    }
}
