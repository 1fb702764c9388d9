/*
 * Checks that SoundPlayer reads the sound setting each time it plays, not once. The same player is
 * used for both plays: while the setting is off, Robolectric's shadow SoundPool records nothing;
 * once it is on, only the sound for WRONG is recorded.
 */
package quiz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fendalin.mapgameeurope.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import helpers.SoundSettings;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void answerSoundsPlayOnlyWhileTheSettingIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        SoundPlayer player = new SoundPlayer(context);

        // A fresh SoundSettings writes the change, and the existing player sees it without being
        // rebuilt.
        new SoundSettings(context).setSoundEnabled(false);
        player.play(SoundEvents.ANSWER, SoundEvents.CORRECT);
        assertFalse(shadowOf(player.soundPool).wasResourcePlayed(R.raw.answer_correct));

        new SoundSettings(context).setSoundEnabled(true);
        player.play(SoundEvents.ANSWER, SoundEvents.WRONG);
        assertTrue(shadowOf(player.soundPool).wasResourcePlayed(R.raw.answer_wrong));
        // Confirms the earlier muted play left no trace and WRONG played only its own sound.
        assertFalse(shadowOf(player.soundPool).wasResourcePlayed(R.raw.answer_correct));
    }
}
