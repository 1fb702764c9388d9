/*
 * Runs a ten-question multiple-choice quiz in which each question text comes from a QuizItem and
 * four buttons offer its answer plus the answers of three other entries. onCreate loads and
 * shuffles the entries, starts a self-restarting elapsed timer and the ads, then calls
 * showNextQuestion. showNextQuestion fills the card, advances currentIndex and slides the card in.
 * onAnswerSelected compares the tapped text with the current answer: a match disables the buttons
 * and schedules a slide-out followed by the next question, while a miss shakes the overlay and
 * disables only that button. After the last question, a due rating prompt ends the round;
 * otherwise an interstitial ad and a restart dialog do.
 */
package com.fendalin.mapgameeurope;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.rating.RatingDialogFragment;
import app.rating.RecreateDialogFragment;
import quiz.QuizItem;
import quiz.QuizRepository;
import quiz.SoundEvents;
import quiz.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CapitalsQuizActivity extends AppCompatActivity {

    /**
     * Log tag for every log call, including those inside the ad callbacks.
     */
    static final String TAG = CapitalsQuizActivity.class.getSimpleName();

    ViewGroup capitalCard;
    TextView questionText;
    TextView feedbackText;
    TextView counterText;
    TextView timerText;
    Button optionButton1;
    Button optionButton2;
    Button optionButton3;
    Button optionButton4;
    FrameLayout flashOverlay;
    ProgressBar progressBar;

    /**
     * Resolved once in onCreate from colour resources and reused for the question and feedback
     * text.
     */
    int correctColor;
    int wrongColor;
    int neutralColor;
    /**
     * Captured from optionButton1 before any answer recolours it, so setAnswersEnabled(true) can
     * restore the original text colours on all four buttons.
     */
    ColorStateList optionTextColors;

    /**
     * One animator reused for every slide: its float value is set to 0 to bring the card in, or to
     * the card width to push it out, before each start.
     */
    ObjectAnimator cardSlideAnimator;
    /**
     * Loaded from R.animator.shake; its AnimationResetListener clears the feedback after each run.
     */
    AnimatorSet shakeAnimator;

    SoundPlayer soundPlayer;
    SoundEvents soundEvents;

    QuizRepository repository = new QuizRepository();

    /**
     * Entries from the repository, keyed by id; keys holds the same ids in shuffled order and
     * fixes the question order.
     */
    HashMap<String, QuizItem> entriesByKey;
    ArrayList<String> keys;
    /**
     * Index in keys of the next question to show. showNextQuestion increments it after filling the
     * card, so the question on screen is keys[currentIndex - 1].
     */
    int currentIndex = 0;
    /**
     * Caps the round and sets the progress bar maximum; a data set with fewer entries ends the
     * round at keys.size() instead.
     */
    int totalQuestions = 10;
    /**
     * Advanced only by ElapsedTimer and never reset by it, so the shown time keeps running across
     * the timer's restarts.
     */
    int elapsedSeconds = 0;
    int elapsedMinutes = 0;
    /**
     * Runs the delayed slide-out and advance steps after a correct answer; onDestroy empties its
     * queue.
     */
    final Handler uiHandler = new Handler();
    CountDownTimer elapsedTimer;

    private AdView adView;

    /**
     * Holds a loaded interstitial until it is dismissed; null means nothing is ready to show.
     */
    private InterstitialAd interstitialAd;

    /**
     * Disabling leaves each button's look unchanged, so a correct button keeps its green
     * highlight. Enabling resets the background drawable and restores the text colours saved in
     * onCreate.
     */
    private void setAnswersEnabled(boolean enabled) {
        optionButton1.setEnabled(enabled);
        optionButton2.setEnabled(enabled);
        optionButton3.setEnabled(enabled);
        optionButton4.setEnabled(enabled);

        if (enabled) {
            optionButton1.setBackgroundResource(R.drawable.button_rounded_corners_style);
            optionButton2.setBackgroundResource(R.drawable.button_rounded_corners_style);
            optionButton3.setBackgroundResource(R.drawable.button_rounded_corners_style);
            optionButton4.setBackgroundResource(R.drawable.button_rounded_corners_style);

            optionButton1.setTextColor(optionTextColors);
            optionButton2.setTextColor(optionTextColors);
            optionButton3.setTextColor(optionTextColors);
            optionButton4.setTextColor(optionTextColors);
        }
    }

    /**
     * Attached to the shake; when it ends, it undoes rotation on the feedback text and overlay,
     * clears the feedback message and returns the question to its neutral colour.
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
            feedbackText.setRotation(0.0f);
            flashOverlay.setRotation(0.0f);
            feedbackText.setText("");
            questionText.setTextColor(neutralColor);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    }

    // Counts elapsed time once per second and restarts itself when it runs out.
    class ElapsedTimer extends CountDownTimer {

        ElapsedTimer() {
            // Ten minutes of one-second ticks; the countdown length only decides how often
            // onFinish restarts it.
            super(10 * 60 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            // Restarts the countdown so ticking goes on. The elapsed counters live on the
            // activity, so they continue from where they were.
            start();
        }

        @Override
        public void onTick(long msFromStart) {
            // Shows the count before incrementing, so the first tick shows 00:00. After the tick
            // showing 00:59, the seconds reach 60, wrap to 0 and the minutes become 1.
            timerText.setText(String.format("%02d:%02d", elapsedMinutes, elapsedSeconds));
            elapsedSeconds++;
            if (elapsedSeconds == 60) {
                elapsedSeconds = 0;
                elapsedMinutes++;
            }
        }
    }

    // The correct answer plus three random other entries, in random order.
    ArrayList<Integer> pickOptionIndices() {
        // Needs at least four entries in keys, or others.get(i) throws. Example: with 5 keys and
        // currentIndex 2, others is {0,1,3,4}; after shuffling, the first three (say 4, 0, 3) join
        // 2, and the four are shuffled again so the correct answer lands on a random button.
        ArrayList<Integer> others = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            if (i != currentIndex) others.add(i);
        }
        Collections.shuffle(others);
        ArrayList<Integer> chosen = new ArrayList<>();
        chosen.add(currentIndex);
        for (int i = 0; i < 3; i++) chosen.add(others.get(i));
        Collections.shuffle(chosen);
        return chosen;
    }

    /**
     * Requests one interstitial; the load finishes asynchronously through the callback, which
     * stores the ad or leaves the field null on failure.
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

                        // After dismissal the field is null, so later showInterstitialAd calls
                        // only log; this activity loads an ad only from onCreate.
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
        // The round stops after totalQuestions or when the entries run out, whichever comes first.
        if (currentIndex < keys.size() && currentIndex < totalQuestions) {
            setAnswersEnabled(true);

            questionText.setText(entriesByKey.get(keys.get(currentIndex)).question());
            questionText.setTextColor(neutralColor);
            // Shows a one-based position, so with currentIndex 0 the counter reads "1 / 10" and
            // the progress bar sits at 1.
            counterText.setText(new StringBuilder((currentIndex+1)+" / "+totalQuestions));
            progressBar.setProgress(currentIndex + 1);
            feedbackText.setText("");

            // Must run before the increment, because pickOptionIndices treats currentIndex as the
            // correct entry.
            populateOptions();
            currentIndex++;

            // Targets the resting value 0, undoing the slide-out set in onAnswerSelected.
            cardSlideAnimator.setFloatValues(0);
            cardSlideAnimator.setTarget(capitalCard);
            cardSlideAnimator.start();
        } else {
            progressBar.setProgress(1);
            questionText.setText("");

            // When the rating prompt is due, it replaces the rest of the end-of-round flow, so
            // neither the interstitial nor the restart dialog appears that time.
            if (showFinishDialog()) {
                return;
            }
            showInterstitialAd();
            showResultDialog();
        }
    }

    /**
     * Fills the buttons in the shuffled order from pickOptionIndices; onAnswerSelected later
     * matches by button text, not by position.
     */
    void populateOptions() {
        ArrayList<Integer> optionIndices = pickOptionIndices();
        optionButton1.setText(entriesByKey.get(keys.get(optionIndices.get(0))).answer());
        optionButton2.setText(entriesByKey.get(keys.get(optionIndices.get(1))).answer());
        optionButton3.setText(entriesByKey.get(keys.get(optionIndices.get(2))).answer());
        optionButton4.setText(entriesByKey.get(keys.get(optionIndices.get(3))).answer());
    }

    /**
     * Non-cancelable, so the player can only leave through the dialog's own controls.
     */
    void showResultDialog(){
        RecreateDialogFragment dialogFragment = new RecreateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.recreate_message));
        dialogFragment.setArguments(bundle);
        dialogFragment.setCancelable(false);
        dialogFragment.showDialog(getFragmentManager(), "tagNameForDialogFragment");
    }

    /**
     * Bound to the option buttons. The correct entry is keys[currentIndex - 1] because
     * showNextQuestion has already advanced the index, and answers match ignoring case.
     */
    public void onAnswerSelected(View v) {
        Button button = (Button) v;
        String correctAnswer = entriesByKey.get(keys.get(currentIndex - 1)).answer();
        String candidateAnswer = button.getText().toString();
        if (candidateAnswer.compareToIgnoreCase(correctAnswer) == 0) {
            // Disables all four buttons so no further tap can schedule a second advance for the
            // same question.
            setAnswersEnabled(false);

            button.setBackgroundResource(R.color.mintgreen);
            button.setTextColor(getResources().getColor(R.color.white));
            feedbackText.setText(R.string.correct_exclamation);
            feedbackText.setTextColor(correctColor);
            questionText.setTextColor(correctColor);

            soundPlayer.play(SoundEvents.ANSWER, SoundEvents.CORRECT);

            // The slide-out distance equals the card width. The start waits 1000 ms so the green
            // feedback stays visible, and the next question follows 200 ms after the slide begins.
            cardSlideAnimator.setFloatValues(capitalCard.getWidth());
            cardSlideAnimator.setTarget(capitalCard);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cardSlideAnimator.start();
                }
            }, 1000);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextQuestion();
                }
            }, 1200);
        } else {
            soundPlayer.play(SoundEvents.ANSWER, SoundEvents.WRONG);
            shakeAnimator.setTarget(flashOverlay);
            shakeAnimator.start();
            questionText.setTextColor(wrongColor);
            feedbackText.setText(R.string.wrong_exclamation);
            feedbackText.setTextColor(wrongColor);
            // Only the wrong button is disabled, so the player can keep trying the rest until the
            // correct one is picked.
            button.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Shows a loaded interstitial, if any, before the default back handling closes the
        // activity.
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
        setContentView(R.layout.activity_capitals_quiz);

        correctColor = getResources().getColor(R.color.mintgreen);
        wrongColor = getResources().getColor(R.color.orange);
        neutralColor = getResources().getColor(R.color.question_text);

        capitalCard = findViewById(R.id.capitalCard);
        flashOverlay = findViewById(R.id.arrowRevealer);
        feedbackText = findViewById(R.id.arrowText);
        questionText = findViewById(R.id.firstQuestionText);
        counterText = findViewById(R.id.pictureCounterText);
        timerText = findViewById(R.id.elapsedTimeText);
        optionButton1 = findViewById(R.id.optionButton1);
        optionButton2 = findViewById(R.id.optionButton2);
        optionButton3 = findViewById(R.id.optionButton3);
        optionButton4 = findViewById(R.id.optionButton4);
        // Read before any answer recolours the buttons; setAnswersEnabled restores these colours.
        optionTextColors = optionButton1.getTextColors();
        progressBar = findViewById(R.id.lifeProgressbar);
        adView = findViewById(R.id.ad_view_main_screen);

        progressBar.setMax(totalQuestions);
        currentIndex = 0;

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundPlayer = new SoundPlayer(this);
        soundEvents = new SoundEvents(this);

        // start() returns the timer itself, so the field holds the running instance that onDestroy
        // cancels.
        elapsedTimer = new ElapsedTimer().start();

        repository.load(this, getString(R.string.data_key_capital_cities));
        entriesByKey = repository.entries();
        // Copied into a list so the ids can be shuffled and indexed; the shuffle happens at the
        // end of onCreate.
        keys = new ArrayList<>(entriesByKey.keySet());

        // Targets feedbackText here, but onAnswerSelected retargets it to flashOverlay before each
        // start.
        shakeAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.shake);
        shakeAnimator.setInterpolator(new CycleInterpolator(1f));
        shakeAnimator.setTarget(feedbackText);
        shakeAnimator.addListener(new AnimationResetListener());

        cardSlideAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.slide);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        loadInterstitialAd();

        // Shuffled just before the first question, so each launch asks in a different order;
        // currentIndex is reset to match.
        Collections.shuffle(keys);
        currentIndex = 0;
        showNextQuestion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending slide and next-question posts so they cannot touch views after the
        // activity is gone, and stops the self-restarting timer.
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
     * Returns what promptIfDue reports; true means the rating dialog takes over the end of the
     * round.
     */
    boolean showFinishDialog() {
        RatingDialogFragment ratingDialog = new RatingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.rating_dialog_message_about_app));
        ratingDialog.setArguments(bundle);
        return ratingDialog.promptIfDue(this);
    }
}
