/*
 * Drives QuizActivity under Robolectric through its package-visible fields: country keys and map,
 * current index, the four answer buttons, the texts and the shake animator. The tests check four
 * things: the timer stops, every country key has a flag drawable, the flag and buttons fit on
 * screen, and a full ten-question round ends in the result dialog. answerButton finds the button
 * for the question being shown. The round test advances the main looper after each right answer so
 * the activity's delayed steps run.
 */
package com.fendalin.mapgameeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.rating.RecreateDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    /**
     * The shown question's key is read at currentIndex - 1. The method picks the first enabled
     * button whose label equals that answer (right = true) or differs from it (right = false).
     * Skipping disabled buttons means a wrong answer already tried is never picked again. It
     * throws AssertionError when no button fits.
     */
    static Button answerButton(QuizActivity activity, boolean right) {
        String answer = activity.countryMap.get(activity.countryKeys.get(activity.currentIndex - 1)).answer();
        for (Button button : new Button[]{activity.answerButton1, activity.answerButton2, activity.answerButton3, activity.answerButton4}) {
            if (button.getText().toString().equals(answer) == right && button.isEnabled()) {
                return button;
            }
        }
        throw new AssertionError("no such answer button");
    }

    @Test
    public void leavingTheGameStopsTheTimer() {
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class).setup();
        // Reuses MainActivityTest's destroy check, passing this screen's timer text.
        MainActivityTest.assertTimerStopsOnDestroy(controller, controller.get().timerText);
    }

    @Test
    public void everyFlagHasItsPicture() {
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
        // The floor of 40 keys stops an empty or short key list from passing the loop below
        // trivially.
        assertTrue(activity.countryKeys.size() >= 40);
        for (Object key : activity.countryKeys) {
            // getIdentifier returns 0 when no resource has the name, so each key k needs a
            // drawable named "c" + k; that name is also the failure message.
            assertNotEquals("c" + key, 0, activity.getResources().getIdentifier("c" + key, "drawable", activity.getPackageName()));
        }
    }

    @Test
    public void flagAndAllFourAnswersAreShownWholeOnTheDefaultScreen() {
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
        View container = activity.findViewById(R.id.container);
        int[] containerAt = new int[2];
        container.getLocationInWindow(containerAt);
        for (View view : new View[]{activity.flagImage, activity.answerButton1, activity.answerButton2, activity.answerButton3, activity.answerButton4}) {
            // A MATCH_PARENT or WRAP_CONTENT height is negative, so this passes only for views
            // given a fixed height that layout did not shrink.
            assertEquals(view.getLayoutParams().height, view.getHeight());
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Both positions are in window coordinates, so each view's bottom edge must not pass
            // the container's bottom edge; the top edge is not checked.
            assertTrue(at[1] + view.getHeight() <= containerAt[1] + container.getHeight());
        }
    }

    @Test
    public void wrongAnswerIsDisabledAndRightAnswerMovesOnUntilTheResultDialog() {
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
        assertEquals("1 / 10", activity.counterText.getText().toString());

        // Wrong answer first, while all four buttons are still enabled.
        Button wrong = answerButton(activity, false);
        wrong.performClick();
        assertFalse(wrong.isEnabled());
        assertEquals(activity.getString(R.string.wrong_mesage), activity.feedbackText.getText().toString());
        // Checked straight after the click, before the looper is idled.
        assertTrue(activity.shakeAnimator.isStarted());

        for (int question = 1; question <= 10; question++) {
            assertEquals(question + " / 10", activity.counterText.getText().toString());
            Button right = answerButton(activity, true);
            right.performClick();
            // Only the first and last buttons are checked to be locked after a right answer.
            assertFalse(activity.answerButton1.isEnabled() || activity.answerButton4.isEnabled());
            assertEquals(activity.getColor(R.color.textColorCorrect), right.getCurrentTextColor());
            assertEquals(activity.getString(R.string.correct_mesage), activity.feedbackText.getText().toString());
            // Runs the activity's tasks posted within 1200 ms: the next question, or after the
            // tenth answer the result dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        }
        assertNotNull(activity.getFragmentManager().findFragmentByTag("tagNameForDialogFragment"));
        assertTrue(activity.getFragmentManager().findFragmentByTag("tagNameForDialogFragment") instanceof RecreateDialogFragment);
    }
}
