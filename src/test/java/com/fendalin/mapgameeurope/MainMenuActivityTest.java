/*
 * Starts MainMenuActivity under Robolectric, with or without an intent. It checks the title fonts,
 * the logo pulse across a stop and restart, the three game buttons and the developer page. It also
 * checks the sound toggle and the URL extra, which opens a web link only when it parses.
 */
package com.fendalin.mapgameeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import helpers.SoundSettings;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    MainMenuActivity start(Intent intent) {
        return Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
    }

    /** How many 1200 ms pulses ran while the looper idled; the Choreographer advances the clock. */
    static long pulsesWhileIdle() {
        long started = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        // Eleven pulses advance the clock about 13,200 ms, which rounds to 11. A stopped animator
        // advances it by almost nothing, which rounds to 0.
        return Math.round((SystemClock.uptimeMillis() - started) / 1200.0);
    }

    @Test
    public void startShowsTheTitlesInTheAssetFontAndPulsesTheLogoElevenTimes() {
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class);
        MainMenuActivity activity = controller.create().start().resume().get();
        Typeface title = ((TextView) activity.findViewById(R.id.textView3)).getTypeface();
        // Both titles share one typeface that is not the default, so the asset font was applied.
        assertNotEquals(Typeface.DEFAULT, title);
        assertEquals(title, ((TextView) activity.findViewById(R.id.textView5)).getTypeface());

        // onStop cancels the running pulse, and the cancel gives the next start the full run
        assertTrue(activity.pulseAnimator.isStarted());
        controller.pause().stop();
        assertEquals(0, pulsesWhileIdle());
        controller.restart().resume();
        assertEquals(11, pulsesWhileIdle());
    }

    @Test
    public void startButtonsOpenTheirGames() {
        MainMenuActivity activity = start(null);
        int[] buttons = {R.id.btnStartTest, R.id.btnStartQuiz, R.id.btnStartCapitalsQuiz};
        Class<?>[] games = {MainActivity.class, QuizActivity.class, CapitalsQuizActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity returns the started intents in order, so each click is
            // matched with its own game.
            assertEquals(games[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void moreGamesOpensTheDevelopersStorePage() {
        MainMenuActivity activity = start(null);
        // The click handler is called directly with a null view.
        activity.btnDownloadGameClicked(null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The developer page opens as a plain view intent on developerUrl.
        assertEquals(Uri.parse(activity.developerUrl), opened.getData());
    }

    @Test
    public void soundToggleSavesTheSetting() {
        MainMenuActivity activity = start(null);
        // The toggle starts checked because sound is on by default.
        assertTrue(activity.<ToggleButton>findViewById(R.id.toggleSound).isChecked());
        // Each click writes the toggle's state to the shared sound setting, which a fresh
        // SoundSettings reads back.
        activity.findViewById(R.id.toggleSound).performClick();
        assertFalse(new SoundSettings(activity).isSoundEnabled());
        activity.findViewById(R.id.toggleSound).performClick();
        assertTrue(new SoundSettings(activity).isSoundEnabled());
    }

    @Test
    public void urlExtraOpensOnlyAValidWebLink() {
        String link = "https://example.com/news";
        MainMenuActivity activity = start(new Intent().putExtra("URL", link));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(link), opened.getData());

        // Plain text and a host containing a space are both refused: nothing is started and the
        // menu stays shown.
        for (String invalid : new String[]{"not a link", "https://exa mple.com"}) {
            activity = start(new Intent().putExtra("URL", invalid));
            assertNull(invalid, shadowOf(activity).getNextStartedActivity());
            assertTrue(activity.findViewById(R.id.btnStartTest).isShown());
        }
    }
}
