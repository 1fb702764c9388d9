/*
 * Drives RatingDialogFragment.promptIfDue against the rating preferences of a real
 * CapitalsQuizActivity. Each call counts a launch, and a prompt needs enough launches plus a last
 * prompt more than a day old. Showing a prompt resets the count.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.fendalin.mapgameeurope.CapitalsQuizActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogFragmentTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    final CapitalsQuizActivity host = Robolectric.buildActivity(CapitalsQuizActivity.class).setup().get();
    final SharedPreferences prefs = host.getSharedPreferences("APP_RATER.txt", 0);

    boolean promptIfDue() {
        RatingDialogFragment dialog = new RatingDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("content", "rate");
        dialog.setArguments(arguments);
        return dialog.promptIfDue(host);
    }

    @Test
    public void promptIsDueFromTheSixthLaunchOnceADayHasPassed() {
        for (int launch = 1; launch <= 6; launch++) {
            assertFalse(promptIfDue());
            assertEquals(launch, prefs.getInt("LAUNCHES", 0));
        }
        // Moves the stored last-prompt time back by more than a day, which makes the next call
        // prompt.
        prefs.edit().putLong("LAST_PROMPT", prefs.getLong("LAST_PROMPT", 0) - DAY - 1).apply();
        assertTrue(promptIfDue());
        // Prompting resets the launch count, so the very next call returns false.
        assertEquals(0, prefs.getInt("LAUNCHES", -1));
        assertFalse(promptIfDue());
    }

    @Test
    public void afterRatingOrDecliningLaunchesAreNoLongerCounted() {
        prefs.edit().putBoolean("DO_NOT_SHOW_AGAIN", true).putInt("LAUNCHES", 9)
                .putLong("LAST_PROMPT", System.currentTimeMillis() - 2 * DAY).apply();
        assertFalse(promptIfDue());
        // Once DO_NOT_SHOW_AGAIN is set, the count stays at 9 rather than growing.
        assertEquals(9, prefs.getInt("LAUNCHES", 0));
    }
}
