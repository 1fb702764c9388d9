/*
 * Preloads answer_correct and answer_wrong into a two-stream SoundPool, keyed by name. A sound
 * plays only when its name was preloaded and the sound setting is on.
 */
package quiz;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

import helpers.SoundSettings;

/**
 * Plays the short answer sounds from res/raw, and nothing while the sound setting is off.
 */
public class SoundPlayer {

    final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(2).build();
    private final HashMap<String, Integer> soundIds = new HashMap<>();
    private final SoundSettings settings;

    public SoundPlayer(Context context) {
        settings = new SoundSettings(context);
        for (String event : new String[]{SoundEvents.CORRECT, SoundEvents.WRONG}) {
            String name = SoundEvents.ANSWER + "_" + event;
            int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            soundIds.put(name, soundPool.load(context, resId, 1));
        }
    }

    public void play(String category, String event) {
        Integer soundId = soundIds.get(category + "_" + event);
        // The setting is read on every play, so a toggle takes effect at once.
        if (soundId != null && settings.isSoundEnabled()) {
            // Full volume on both channels, priority 1, no loop and normal rate.
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
