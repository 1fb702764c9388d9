/*
 * Plays MainActivity under Robolectric by tapping its foreground image at points picked from the
 * drawn answer image, then advancing the main looper. A fresh activity is set up before each test
 * and its map is awaited. The tests cover a miss and a hit, giving up with the reveal button
 * through all ten questions, and a tap after a reveal that skips nothing. They also check that the
 * timer stops on destroy and that zoom scales both maps alike.
 */
package com.fendalin.mapgameeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;

import app.rating.RecreateDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        awaitMap();
    }

    /** Glide loads the answer image on its own threads and hands it over on the main looper. */
    void awaitMap() throws InterruptedException {
        // Polls up to 200 × 20 ms = 4 s, idling the looper each time so a finished load can be
        // delivered, then idles 100 ms more of posted work.
        for (int i = 0; i < 200 && activity.mapImage.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The first point of the drawn answer image whose alpha is, or is not, opaque. */
    int[] findPixel(boolean opaque) {
        Bitmap bitmap = MainActivity.captureBitmap(activity.mapImage);
        // Samples every second pixel starting at (1, 1), which still finds a shape with a quarter
        // of the reads.
        for (int y = 1; y < bitmap.getHeight(); y += 2) {
            for (int x = 1; x < bitmap.getWidth(); x += 2) {
                // Opaque means inside the answer shape: the tests tap a transparent point as a
                // miss and an opaque one as a hit.
                if ((Color.alpha(bitmap.getPixel(x, y)) == 255) == opaque) {
                    return new int[]{x, y};
                }
            }
        }
        throw new AssertionError("no such pixel");
    }

    void tap(int[] point) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make one tap. The point is used as the
        // view's own coordinates.
        activity.foregroundImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        activity.foregroundImage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        // 320 ms lets the tap's handling and feedback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
    }

    @Test
    public void tapOnTheAnswerShapeIsAHitAndMovesOn() throws Exception {
        String asked = activity.questionText.getText().toString();
        assertTrue(asked, asked.startsWith("Where is "));
        assertEquals("1 / 10", activity.counterText.getText().toString());

        tap(findPixel(false));
        // A miss turns the message orange and keeps the image tappable.
        assertEquals(activity.getColor(R.color.orange), activity.messageText.getCurrentTextColor());
        assertTrue(activity.foregroundImage.isEnabled());

        tap(findPixel(true));
        assertEquals(activity.getString(R.string.well_done_exclamation), activity.messageText.getText().toString());
        // A hit disables the image so that no second tap counts.
        assertFalse(activity.foregroundImage.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals("2 / 10", activity.counterText.getText().toString());
        assertEquals(2, activity.progressBar.getProgress());
        assertNotEquals(asked, activity.questionText.getText().toString());
        // The timer text starts with 00:0, so fewer than ten seconds have passed.
        assertTrue(activity.timerText.getText().toString().startsWith("00:0"));
    }

    @Test
    public void revealGivesUpAndMovesOnUntilTheResultDialog() throws Exception {
        for (int question = 1; question <= 10; question++) {
            assertEquals(question + " / 10", activity.counterText.getText().toString());
            // Each question loads its map again before the reveal.
            awaitMap();
            activity.revealButton.performClick();
            assertFalse(activity.revealButton.isEnabled());
            // 1700 ms covers the revealed answer's delay before the next question.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the tenth question the question text is cleared and the result dialog shows.
        assertEquals("", activity.questionText.getText().toString());
        assertTrue(activity.getFragmentManager().findFragmentByTag("tagNameForDialogFragment") instanceof RecreateDialogFragment);
    }

    @Test
    public void aTapOnTheRevealedAnswerDoesNotSkipAQuestion() throws Exception {
        activity.revealButton.performClick();
        // The answer shape is tapped while revealed, yet only one question is passed after the
        // delay.
        tap(findPixel(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertEquals("2 / 10", activity.counterText.getText().toString());
    }

    /** Leaves a game after two seconds and checks that its elapsed time stops counting. */
    static void assertTimerStopsOnDestroy(ActivityController<?> controller, TextView timer) {
        // Two seconds of play give the timer something to show before the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop().destroy();
        String shown = timer.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds leave the text unchanged only if destroying the activity stopped the
        // timer.
        assertEquals(shown, timer.getText().toString());
    }

    @Test
    public void leavingTheGameStopsTheTimer() {
        assertTimerStopsOnDestroy(controller, activity.timerText);
    }

    @Test
    public void zoomButtonsScaleBothMapsAlike() {
        float scale = activity.mapImage.getScale();
        activity.findViewById(R.id.image_view_zoom_in).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Zoom in adds 0.25 to the map's scale and the reveal image follows; zoom out returns both
        // to the starting scale.
        assertEquals(scale + 0.25f, activity.mapImage.getScale(), 0.01f);
        assertEquals(activity.mapImage.getScale(), activity.revealImage.getScale(), 0.01f);

        activity.findViewById(R.id.image_view_zoom_out).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(scale, activity.mapImage.getScale(), 0.01f);
        assertEquals(scale, activity.revealImage.getScale(), 0.01f);
    }
}
