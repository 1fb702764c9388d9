/*
 * Shows the game's start menu. It goes full screen and opens a web page passed in the launch
 * intent's "URL" extra when that value passes two URL checks. It also binds a sound toggle to
 * stored settings, loads a banner ad and keeps the logo pulsing. Click handlers start the flag
 * test, flag quiz and capitals quiz screens, and another opens a store developer page in whatever
 * app handles ACTION_VIEW. The pulse animator is built in onCreate, started again in onResume and
 * cancelled in onStop. Its listener counts replays, so each start runs a bounded number of pulses.
 */
package com.fendalin.mapgameeurope;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import helpers.SoundSettings;

public class MainMenuActivity extends AppCompatActivity {

    static final String TAG = MainMenuActivity.class.getSimpleName();

    private AdView adView;

    /**
     * Read once in onCreate to set the toggle's state, then written on every toggle change.
     */
    private SoundSettings soundPrefs;
    private ToggleButton soundToggle;

    final String storePackage = "com.examplestudio.zo";
    final String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio"; // Bu, bizim developer hesabimizin store linkidir...

    /**
     * Built from R.animator.pulse in onCreate; onResume and onStop use it without a null check,
     * relying on onCreate having run first, as the activity lifecycle ensures.
     */
    AnimatorSet pulseAnimator;

    /**
     * Opens developerUrl with ACTION_VIEW; any exception, such as no app being able to handle the
     * link, is printed and the menu stays open.
     */
    public void btnDownloadGameClicked(View view) {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(developerUrl));
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the screen by the clicked view's id, and a view with any other id starts nothing. The
     * public (View) signature is the one an android:onClick layout attribute needs.
     */
    public void btnStartClicked(View view) {

        if (view.getId() == R.id.btnStartTest) { // BAYRAKLARI BULMA...

            Intent launchingIntent = new Intent(this, MainActivity.class);
            startActivity(launchingIntent);
        } else if (view.getId() == R.id.btnStartQuiz) { // BAYRAK KARISTIRMA SORULARI...

            Intent launchingIntent = new Intent(this, QuizActivity.class);
            startActivity(launchingIntent);
        } else if (view.getId() == R.id.btnStartCapitalsQuiz) { // BASKENT KARISTIRMA SORULARI...

            Intent launchingIntent = new Intent(this, CapitalsQuizActivity.class);
            startActivity(launchingIntent);
        }
    }

    /**
     * Nothing happens when there are no extras, no "URL" key, a null value, or a value that fails
     * either URLUtil.isValidUrl or the full Patterns.WEB_URL match, since both checks must pass. A
     * failure to start the viewer is caught and printed, and the menu stays underneath.
     */
    void handleIntentUrl() {

        Bundle bundle = getIntent().getExtras();

        Log.d(TAG, "Checking intent...");

        if (bundle != null) {
            Log.d(TAG, "Intent extras are not null...");

            if (bundle.containsKey("URL")) {

                Log.d(TAG, "Intent extras contain the key: URL...");

                String url = bundle.getString("URL");

                Log.d(TAG, "Intent extras URL is: " + url);

                if(url != null && URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView or the framework throws; together
        // with the two flag calls it hides the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.activity_main_menu);

        // Intent varsa acilsin mi...
        handleIntentUrl();

        adView = findViewById(R.id.adViewMainMenu);

        final ImageView imgLogo = findViewById(R.id.imgAnimatableLogo);

        soundToggle = findViewById(R.id.toggleSound);
        soundPrefs = new SoundSettings(this);

        // The saved state is applied before the listener is attached, so this setChecked does not
        // call back and write the same value again.
        soundToggle.setChecked(soundPrefs.isSoundEnabled());
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    soundPrefs.setSoundEnabled(true);
                } else {
                    soundPrefs.setSoundEnabled(false);
                }
            }
        });

        // Loads the title font from assets once, and both title text views share that one
        // Typeface.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "titan_one_regular.ttf");
        TextView tv = findViewById(R.id.textView3);
        TextView tv2 = findViewById(R.id.textView5);

        tv.setTypeface(typeFace);
        tv2.setTypeface(typeFace);


        // The completion callback is empty, so the banner request below is sent without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // The pulse targets the logo, and the interpolator set on the AnimatorSet is passed down
        // to its child animations.
        pulseAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.pulse);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.setTarget(imgLogo);
        // Replays the pulse after it ends. With count starting at 0, one start() gives 1 + 10 = 11
        // pulses. The last one resets count, as a cancel does, so a later start() gives the full run
        // again.
        pulseAnimator.addListener(new Animator.AnimatorListener() {

            // Replays done since the current run began; it lives as long as the animator, so it
            // must be reset at the end of a run or on cancel.
            int count = 0;
            // Set by a cancel so that the onAnimationEnd an Animator calls after onAnimationCancel
            // does not restart the pulse; cleared when a new start begins.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if(!cancelled) {

                    if(count < 10) {

                        ++count;

                        pulseAnimator.start();
                        Log.d(TAG, "Repeat count: " + count);
                    } else {
                        count = 0;
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                count = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        pulseAnimator.start();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts the pulse again whenever the menu comes back to the foreground after onStop
        // cancelled it.
        pulseAnimator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancelling fires onAnimationCancel, which zeroes the replay count and blocks the restart
        // in onAnimationEnd, so the logo stays still while the menu is hidden.
        pulseAnimator.cancel();
    }
}
