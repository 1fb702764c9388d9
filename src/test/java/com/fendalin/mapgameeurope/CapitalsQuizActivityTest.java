/*
 * Plays CapitalsQuizActivity under Robolectric by clicking its answer buttons and advancing the
 * main looper's clock. The helpers find the right button or a wrong enabled one for the current
 * entry, play a run of ten right answers, and click dialog buttons. The tests check the feedback
 * after each answer, the timer stopping on destroy, and the result dialog that restarts or leaves
 * the game. They also cover the rating prompt's three choices and the flags they store.
 */
package com.fendalin.mapgameeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.rating.RecreateDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class CapitalsQuizActivityTest {

    static Button answerButton(CapitalsQuizActivity activity, boolean right) {
        // currentIndex is one past the shown question, so the expected answer belongs to keys at
        // currentIndex - 1. At the start this is keys.get(0), as the first test shows.
        String answer = activity.entriesByKey.get(activity.keys.get(activity.currentIndex - 1)).answer();
        for (Button button : new Button[]{activity.optionButton1, activity.optionButton2, activity.optionButton3, activity.optionButton4}) {
            // The isEnabled check skips buttons already disabled by a wrong click.
            if (button.getText().toString().equals(answer) == right && button.isEnabled()) {
                return button;
            }
        }
        throw new AssertionError("no such answer button");
    }

    static void playRun(CapitalsQuizActivity activity) {
        for (int question = 0; question < 10; question++) {
            answerButton(activity, true).performClick();
            // 1200 ms lets the delayed move to the next question run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        }
        // Runs what is still queued after the tenth answer, such as showing the end-of-run dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(android.app.Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idles so that work posted by the button, such as a recreate, runs before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wrongAnswerIsDisabledAndRightAnswerMovesOn() {
        CapitalsQuizActivity activity = Robolectric.buildActivity(CapitalsQuizActivity.class).setup().get();
        String country = activity.questionText.getText().toString();
        assertEquals(activity.entriesByKey.get(activity.keys.get(0)).question(), country);

        Button wrong = answerButton(activity, false);
        wrong.performClick();
        // A wrong answer disables only that button and turns the question text orange.
        assertFalse(wrong.isEnabled());
        assertEquals(activity.getColor(R.color.orange), activity.questionText.getCurrentTextColor());
        assertEquals(activity.getString(R.string.wrong_exclamation), activity.feedbackText.getText().toString());

        Button right = answerButton(activity, true);
        right.performClick();
        // A right answer disables all the options; the first and fourth buttons stand for the
        // rest.
        assertFalse(activity.optionButton1.isEnabled() || activity.optionButton4.isEnabled());
        assertEquals(activity.getColor(R.color.white), right.getCurrentTextColor());
        assertEquals(activity.getString(R.string.correct_exclamation), activity.feedbackText.getText().toString());

        // After the delay the second question is shown and the buttons are enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("2 / 10", activity.counterText.getText().toString());
        assertEquals(2, activity.progressBar.getProgress());
        assertTrue(activity.optionButton1.isEnabled() && activity.optionButton4.isEnabled());
    }

    @Test
    public void leavingTheGameStopsTheTimer() {
        ActivityController<CapitalsQuizActivity> controller = Robolectric.buildActivity(CapitalsQuizActivity.class).setup();
        MainActivityTest.assertTimerStopsOnDestroy(controller, controller.get().timerText);
    }

    @Test
    public void resultDialogRestartsOrLeavesTheGame() {
        ActivityController<CapitalsQuizActivity> controller = Robolectric.buildActivity(CapitalsQuizActivity.class).setup();
        CapitalsQuizActivity first = controller.get();
        playRun(first);
        // With fresh preferences no rating dialog is found under "tag". The result dialog lives in
        // the platform fragment manager and cannot be cancelled.
        assertNull(first.getSupportFragmentManager().findFragmentByTag("tag"));
        RecreateDialogFragment result = (RecreateDialogFragment) first.getFragmentManager().findFragmentByTag("tagNameForDialogFragment");
        assertEquals(first.getString(R.string.recreate_message), result.getArguments().getString("content"));
        assertFalse(result.isCancelable());

        click(result.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button recreates the activity, so the controller now holds a new instance
        // restarted at 1 / 10.
        CapitalsQuizActivity second = controller.get();
        assertNotSame(first, second);
        assertEquals("1 / 10", second.counterText.getText().toString());

        playRun(second);
        result = (RecreateDialogFragment) second.getFragmentManager().findFragmentByTag("tagNameForDialogFragment");
        click(result.getDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(second.isFinishing());
    }

    /** Ends a run when the rating prompt is due: the sixth counted launch, the first over a day ago. */
    static CapitalsQuizActivity runWithPromptDue() {
        CapitalsQuizActivity activity = Robolectric.buildActivity(CapitalsQuizActivity.class).setup().get();
        // Five counted launches and a prompt two days ago make the end of the run count the sixth
        // launch and find the prompt due.
        activity.getSharedPreferences("APP_RATER.txt", 0).edit().putInt("LAUNCHES", 5)
                .putLong("LAST_PROMPT", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).apply();
        playRun(activity);
        // When the rating prompt shows, the result dialog does not.
        assertNull(activity.getFragmentManager().findFragmentByTag("tagNameForDialogFragment"));
        return activity;
    }

    static android.app.Dialog ratingDialog(CapitalsQuizActivity activity) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
    }

    @Test
    public void ratingPromptRateOpensTheStoreAndStopsPrompts() {
        CapitalsQuizActivity activity = runWithPromptDue();
        SharedPreferences prefs = activity.getSharedPreferences("APP_RATER.txt", 0);
        // Showing the prompt reset the launch count.
        assertEquals(0, prefs.getInt("LAUNCHES", -1));

        click(ratingDialog(activity), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Rate opens this package's store page, stops further prompts and finishes the activity.
        assertEquals("market://details?id=com.fendalin.mapgameeurope", store.getDataString());
        assertTrue(prefs.getBoolean("DO_NOT_SHOW_AGAIN", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingPromptRemindLaterOnlyClosesAndNoThanksStopsPrompts() {
        CapitalsQuizActivity activity = runWithPromptDue();
        click(ratingDialog(activity), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activity.getSharedPreferences("APP_RATER.txt", 0).getBoolean("DO_NOT_SHOW_AGAIN", false));
        assertTrue(activity.isFinishing());

        // Remind later left DO_NOT_SHOW_AGAIN false, so the second run prompts again. The helper
        // overwrites the count and the last-prompt time.
        activity = runWithPromptDue();
        click(ratingDialog(activity), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.getSharedPreferences("APP_RATER.txt", 0).getBoolean("DO_NOT_SHOW_AGAIN", false));
        assertTrue(activity.isFinishing());
    }
}
