/*
 * Runs a ten-round map quiz in which each round names an entry and the player taps where it lies.
 * Two stacked ImageViewTouch views hold the continent image and a per-entry answer image whose
 * opaque pixels mark the target. A foreground view receives touches and forwards them to both
 * images, so they pan and zoom together, and to a gesture detector. A confirmed tap places a pin
 * and reads the answer image's alpha at that point: a hit shows the answer, slides the map
 * container out and advances after a delay, while a miss shakes the message. The Reveal button
 * runs the same advance without a hit.
 */
package com.fendalin.mapgameeurope;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.rating.RatingDialogFragment;
import app.rating.RecreateDialogFragment;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import quiz.QuizItem;
import quiz.QuizRepository;
import quiz.SoundEvents;
import quiz.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

    static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Answer image for the current entry, loaded from a drawable named "c" plus the entry key; its
     * pixels decide hits.
     */
    ImageViewTouch mapImage;
    /**
     * Continent image shown above mapImage while a question is open; zoomed alongside mapImage so
     * both keep the same scale.
     */
    ImageViewTouch revealImage;
    /**
     * Top touch layer; its TouchForwarder feeds both images and the gesture detector.
     */
    ImageViewTouch foregroundImage;
    ImageView pinImage;
    /**
     * One params object reused for every pin placement; only its margins change.
     */
    FrameLayout.LayoutParams pinLayoutParams;

    TextView questionText;
    TextView messageText;
    TextView counterText;
    TextView timerText;
    TableLayout buttonTable;
    Button revealButton;
    ProgressBar progressBar;

    ObjectAnimator revealAnimator;
    AnimatorSet messageAnimator;

    FrameLayout mapContainer;

    SoundPlayer soundPlayer;
    SoundEvents soundEvents;
    GestureDetector gestureDetector;

    QuizRepository repository = new QuizRepository();

    HashMap<String, QuizItem> entriesByKey;
    ArrayList<String> keys;
    /**
     * Index of the next entry to ask; after showNextQuestion increments it, the open question is
     * keys[currentIndex - 1].
     */
    int currentIndex = 0;
    int totalQuestions = 10;
    int elapsedSeconds = 0;
    int elapsedMinutes = 0;
    final Handler uiHandler = new Handler();
    CountDownTimer elapsedTimer;

    private AdView adView;

    private InterstitialAd interstitialAd;

    /**
     * Compares only the alpha channels. Example: against Color.BLACK (alpha 255) with tolerance
     * 25, any alpha of 230 or more counts as equal, so a pixel with alpha 0 does not.
     */
    public boolean alphaWithinTolerance(int color1, int color2, int tolerance) {
        return (Math.abs(Color.alpha(color1) - Color.alpha(color2)) <= tolerance);
    }

    /**
     * Renders the whole view into a fresh bitmap on every call, then reads one pixel; x and y must
     * lie inside the view or getPixel throws.
     */
    public int getPixelColor(View view, int x, int y) {
        Bitmap bitmap = captureBitmap(view);
        return bitmap.getPixel(x, y);
    }

    public static Bitmap captureBitmap(View view) {
        // Sized from the view's current layout, so the view must already be laid out with a
        // non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Moves on without a hit: it shows the answer image in the capital tint, starts the slide-out
     * after 1500 ms and loads the next question at 1700 ms.
     */
    public void btnRevealClicked(View view){
        System.out.println("JORDAN...Reveal button clicked!");
        // Prevents a second click or a tap on the shown answer from scheduling another slide and
        // advance.
        revealButton.setEnabled(false);
        foregroundImage.setEnabled(false);
        // Raising mapImage over revealImage shows the answer; the foreground and buttons are
        // raised again so they stay on top for touches and clicks.
        mapImage.bringToFront();
        foregroundImage.bringToFront();
        buttonTable.bringToFront();
        // Cancelling a running shake fires AnimationResetListener, which clears the message and
        // hides the pin, so the message is set after the cancel.
        messageAnimator.cancel();
        messageText.setText("");
        messageText.setTextColor(getResources().getColor(R.color.mintgreen));
        mapImage.getDrawable().setTint(getResources().getColor(R.color.capital));

        revealAnimator.setFloatValues(mapContainer.getWidth());
        revealAnimator.setTarget(mapContainer);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                revealAnimator.start();
            }
        }, 1500);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNextQuestion();
            }
        }, 1700);
    }

    /**
     * Zooms both images by the same 0.25 step over 100 ms so their scales stay equal; the clicked
     * view's id picks the direction.
     */
    public void btnZoomClicked(View view){
        Log.d(TAG, "btnZoomClicked" );
        float scaleFactor = mapImage.getScale();
        Log.d(TAG, "Current Scale Factor: "+ scaleFactor + " min scale: " + mapImage.getMinScale() + " max scale: " + mapImage.getMaxScale());

        switch (view.getId()){
            case R.id.image_view_zoom_in:
                mapImage.zoomTo(scaleFactor + 0.25f, 100);
                revealImage.zoomTo(scaleFactor + 0.25f, 100);
                Log.d(TAG, "Zoom In" );
                break;
            case R.id.image_view_zoom_out:
                // decrease scale factor and clamp it to min scale
                if(scaleFactor - 0.25f < mapImage.getMinScale()) scaleFactor = mapImage.getMinScale() + 0.25f;
                // Example: with a minimum scale of 1.0 and a current scale of 1.1, 0.85 falls
                // below the minimum, so scaleFactor becomes 1.25 and the zoom target is exactly
                // 1.0.
                mapImage.zoomTo(scaleFactor - 0.25f, 100);
                revealImage.zoomTo(scaleFactor - 0.25f, 100);
                Log.d(TAG, "Zoom Out" );
                break;
            default:
                break;

        }
    }

    /**
     * Attached to the message shake; when it ends, it undoes rotation on the message, clears it
     * and hides the tap pin.
     */
    class AnimationResetListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            messageText.setRotation(0.0f);
            messageText.setText("");
            pinImage.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    }

    // Counts elapsed time once per second and restarts itself when it runs out.
    class ElapsedTimer extends CountDownTimer {

        ElapsedTimer() {
            // Ten minutes of one-second ticks. onFinish restarts it, while the elapsed counters on
            // the activity keep counting.
            super(10 * 60 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            start();
        }

        @Override
        public void onTick(long msFromStart) {
            // Displays the count before incrementing: the first tick shows 00:00, and after the
            // tick showing 00:59 the seconds wrap to 0 and the minutes reach 1.
            timerText.setText(String.format("%02d:%02d", elapsedMinutes, elapsedSeconds));
            elapsedSeconds++;
            if (elapsedSeconds == 60) {
                elapsedSeconds = 0;
                elapsedMinutes++;
            }
        }
    }

    /**
     * Loads one interstitial asynchronously; the field holds it until dismissal clears it, and
     * only onCreate calls this method.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, this.getString(R.string.admob_ad_unit_id_interstitial_ad), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, "The ad failed to load...");
                        Log.d(TAG, loadAdError.toString());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i(TAG, "onAdLoaded");

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                Log.d(TAG, "The ad was dismissed.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    }
                });
    }

    void showNextQuestion() {
        // Ends the round after totalQuestions or when keys run out, whichever comes first.
        if (currentIndex < keys.size() && currentIndex < totalQuestions) {
            // Re-enables the inputs disabled by the previous hit or reveal, and hides the last
            // pin.
            revealButton.setEnabled(true);
            foregroundImage.setEnabled(true);
            pinImage.setVisibility(View.INVISIBLE);
            // The entry's answer text is the name put into the question, in upper case.
            String country = entriesByKey.get(keys.get(currentIndex)).answer();

            questionText.setText(getString(R.string.where_is_a_natural_wonder_text, country.toUpperCase()));
            counterText.setText(new StringBuilder((currentIndex+1)+" / "+totalQuestions));
            progressBar.setProgress(currentIndex + 1);

            messageText.setText("");

            mapImage.setEnabled(true);

            // Finds the answer drawable by name: for key k it looks up drawable "ck" in this
            // package, and getIdentifier returns 0 when no such drawable exists.
            int answerResourceId = getResources().getIdentifier("c" + keys.get(currentIndex), "drawable", getPackageName());
            // The continent image goes over the answer image, hiding it until a hit or reveal
            // raises mapImage; the foreground and buttons stay topmost.
            revealImage.bringToFront();
            foregroundImage.bringToFront();
            buttonTable.bringToFront();
            Glide.with(MainActivity.this)
                    .load(answerResourceId)
                    .into(mapImage);
            Glide.with(MainActivity.this)
                    .load(R.drawable.europe_whole_continent_big)
                    .into(revealImage);
            // Both images use the same fit, so a point on the visible continent image matches the
            // same pixel of the answer image.
            mapImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH);
            revealImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH);

            // The slide targets 0, undoing the slide-out that ended the previous question.
            currentIndex++;
            revealAnimator.setFloatValues(0);
            revealAnimator.setTarget(mapContainer);
            revealAnimator.start();
        } else {
            progressBar.setProgress(1);
            questionText.setText("");
            // Releases both images through Glide once no questions remain.
            Glide.with(MainActivity.this).clear(revealImage);
            Glide.with(MainActivity.this).clear(mapImage);

            // When the rating prompt is due, it takes the place of the interstitial and the
            // restart dialog.
            if (showFinishDialog()) {
                return;
            }
            showInterstitialAd();
            showResultDialog();
        }
    }

    /**
     * Non-cancelable restart dialog built from the recreate message; the player leaves it only
     * through its own controls.
     */
    void showResultDialog(){
        RecreateDialogFragment dialogFragment = new RecreateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.recreate_message));
        dialogFragment.setArguments(bundle);
        dialogFragment.setCancelable(false);
        dialogFragment.showDialog(getFragmentManager(), "tagNameForDialogFragment");
    }

    @Override
    public void onBackPressed() {
        // Shows a loaded interstitial, if ready, before the default back handling.
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.activity_main);

        mapImage = findViewById(R.id.imageViewAnswer);
        revealImage = findViewById(R.id.imageViewQuestion);
        foregroundImage = findViewById(R.id.imageViewPinFg);
        pinImage = findViewById(R.id.pinImageView);
        pinLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mapContainer = findViewById(R.id.imageRevealer);
        questionText = findViewById(R.id.mapQuestionText);
        messageText = findViewById(R.id.mapMessageText);
        counterText = findViewById(R.id.mapCounterText);
        timerText = findViewById(R.id.mapElapsedTimeText);
        buttonTable = findViewById(R.id.tableLayout1);
        progressBar = findViewById(R.id.lifeProgressbar);
        revealButton = findViewById(R.id.buttonReveal);
        adView = findViewById(R.id.ad_view_main_screen);

        // Sets an initial continent image; showNextQuestion loads it again through Glide.
        revealImage.setImageResource(R.drawable.europe_whole_continent_big);
        foregroundImage.setOnTouchListener(new TouchForwarder());

        progressBar.setMax(totalQuestions);
        currentIndex = 0;


        // Created before any touch can arrive, since TouchForwarder passes it every event.
        gestureDetector = new GestureDetector(this, new TapListener());
        elapsedTimer = new ElapsedTimer().start();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundPlayer = new SoundPlayer(this);
        soundEvents = new SoundEvents(this);

        repository.load(this, getString(R.string.data_key_capital_cities));
        entriesByKey = repository.entries();
        keys = new ArrayList<>(entriesByKey.keySet());

        // Shakes messageText on a miss; AnimationResetListener resets the text after each run.
        messageAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.shake);
        messageAnimator.setInterpolator(new CycleInterpolator(1f));
        messageAnimator.setTarget(messageText);
        messageAnimator.addListener(new AnimationResetListener());

        revealAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.slide);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        loadInterstitialAd();

        // Shuffled once per launch; showNextQuestion then walks the list in this order.
        Collections.shuffle(keys);
        showNextQuestion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending slide and advance posts and stops the self-restarting timer, so neither
        // runs after the activity is gone.
        uiHandler.removeCallbacksAndMessages(null);
        elapsedTimer.cancel();
    }

    void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Returns what promptIfDue reports; true means the rating dialog handles the end of the round.
     */
    boolean showFinishDialog() {
        RatingDialogFragment ratingDialog = new RatingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.rating_dialog_message_about_app));
        ratingDialog.setArguments(bundle);
        return ratingDialog.promptIfDue(this);
    }

    // Passes touches on the top layer to both map images and the tap detector.
    class TouchForwarder implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            revealImage.onTouchEvent(event);
            mapImage.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // Consumes every event, so the detector receives full down-to-up sequences, which tap
            // detection needs.
            return true;
        }
    }

    /**
     * Turns a confirmed single tap into a guess against the answer image.
     */
    class TapListener extends GestureDetector.SimpleOnGestureListener {

        private final String tag = TapListener.class.getSimpleName();

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            Log.d(tag, "onSingleTapConfirmed: " + motionEvent.toString());
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // Centres the pin on the tap. Example: a tap at (200, 300) with a 40 by 60 pin gives
            // left and top margins of 180 and 270.
            pinLayoutParams.leftMargin = x - pinImage.getWidth() / 2;
            pinLayoutParams.topMargin = y - pinImage.getHeight() / 2;
            pinImage.setLayoutParams(pinLayoutParams);
            pinImage.setVisibility(View.VISIBLE);

            // Stays 0, which has alpha 0, when the tap falls outside mapImage, so such taps count
            // as misses.
            int foundColor = 0;
            // The tap is measured on foregroundImage and read straight from mapImage, so both
            // views must share position and size for the pixel to match.
            if (mapImage.getWidth() > x && mapImage.getHeight() > y && x > 0 && y > 0) {
                foundColor = getPixelColor(mapImage, x, y);
            }

            // A hit is a tap on a (nearly) opaque pixel of the answer image.
            if(alphaWithinTolerance(Color.BLACK, foundColor,25)){

                System.out.println("JORDAN...Match");
                // A disabled view skips its touch listener, so no further taps register until
                // showNextQuestion re-enables it. Reveal is disabled for the same reason.
                foregroundImage.setEnabled(false);
                revealButton.setEnabled(false);
                mapImage.bringToFront();
                foregroundImage.bringToFront();
                buttonTable.bringToFront();
                // Stops a running shake first; its end listener would otherwise clear the message
                // set on the next line, and it also hides the pin.
                messageAnimator.cancel();
                messageText.setText(R.string.well_done_exclamation);
                messageText.setTextColor(getResources().getColor(R.color.mintgreen));

                mapImage.setEnabled(false);

                soundPlayer.play(SoundEvents.ANSWER, SoundEvents.CORRECT);

                // Slides out by the container width after 1000 ms, then loads the next question at
                // 1200 ms.
                revealAnimator.setFloatValues(mapContainer.getWidth());

                revealAnimator.setTarget(mapContainer);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        revealAnimator.start();
                    }
                }, 1000);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNextQuestion();
                    }
                }, 1200);
            }else {

                System.out.println("JORDAN...NO Match");

                // Taps stay enabled on a miss, so the player can keep guessing.
                messageText.setText(R.string.may_want_to_look_again);

                soundPlayer.play(SoundEvents.ANSWER, SoundEvents.WRONG);
                // Cancelling before starting restarts the shake from the beginning when misses
                // come quickly.
                messageAnimator.cancel();
                messageAnimator.start();
                messageText.setTextColor(getResources().getColor(R.color.orange));
            }

            return true;
        }

    }
}
