/*
 * Reads and writes one boolean in a private preferences file.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sound on/off setting, kept in SharedPreferences; sound is on until turned off.
 */
public class SoundSettings {

    private static final String KEY_SOUND_ENABLED = "SOUND_ENABLED";

    private final SharedPreferences prefs;

    public SoundSettings(Context context) {
        // Every instance opens the same file, so the menu's toggle and the sound player see one
        // value.
        prefs = context.getSharedPreferences("SOUND_SETTINGS", Context.MODE_PRIVATE);
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean(KEY_SOUND_ENABLED, true);
    }

    public void setSoundEnabled(boolean enabled) {
        // apply updates the in-memory value at once and writes to disk later.
        prefs.edit().putBoolean(KEY_SOUND_ENABLED, enabled).apply();
    }
}
