/*
 * Starts the main menu under Robolectric as a launcher would, prints the text of every visible
 * TextView in its window, then draws the window's decor view to a bitmap and writes it as a PNG.
 * setup() must run before the view tree is read, because that is the point where the views are
 * attached and laid out.
 */
package com.fendalin.mapgameeurope;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

/**
 * The app's start in its host: starts MainMenuActivity as the launcher intent would, prints the
 * texts on its screen and saves the screen as target/main-menu.png. Not part of the test run:
 * mvn test -Dtest=MainMenuLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuLauncher {

    @Test
    public void start() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER matches what the home screen sends, so the activity
        // starts with the same bare intent as on a device.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, post-create, resume and visible in order, so the screen
        // exists and is laid out before it is printed and drawn.
        ActivityController<MainMenuActivity> controller =
                Robolectric.buildActivity(MainMenuActivity.class, launch).setup();
        View screen = controller.get().getWindow().getDecorView();
        printTexts(screen);
        Bitmap bitmap = MainActivity.captureBitmap(screen);
        // try-with-resources closes the file even if compress throws; the target folder must
        // already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-menu.png");
    }

    /**
     * Walks the tree depth-first in child order. A visible TextView, Buttons included, is printed
     * and not walked further, and a hidden one is skipped; every ViewGroup is walked.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
