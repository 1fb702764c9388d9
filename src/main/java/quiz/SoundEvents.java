/*
 * Holds the string constants that name sound files; the constructor ignores its context.
 */
package quiz;

import android.content.Context;

/**
 * The sound categories and events that the games play; SoundPlayer finds the sound of an event
 * in res/raw as "<category>_<event>".
 */
public class SoundEvents {
    public static final String ANSWER = "answer";
    public static final String CORRECT = "correct";
    public static final String WRONG = "wrong";

    public SoundEvents(Context context) {
    }
}
