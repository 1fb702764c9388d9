/*
 * Runs one flag quiz round. The repository loads items under a search key from resources and the
 * keys are shuffled. Each question shows the drawable "c" + key with four answer buttons: one
 * holds that item's answer and three hold answers from other random items. showNextQuestion fills
 * the screen for currentIndex and then advances it, so onAnswerSelected checks against
 * currentIndex - 1. A correct pick locks the buttons and, through Handler delays, slides the card
 * out and loads the next question. A wrong pick shakes the screen and disables that button. The
 * round ends with a rating prompt, or else an interstitial and a result dialog.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.rating.RatingDialogFragment;
import app.rating.RecreateDialogFragment;
import quiz.QuizItem;
import quiz.QuizRepository;
import quiz.SoundEvents;
import quiz.SoundPlayer;

public class QuizActivity extends AppCompatActivity {

    static final String TAG = QuizActivity.class.getSimpleName();

    Button answerButton1;
    Button answerButton2;
    Button answerButton3;
    Button answerButton4;

    TextView feedbackText;
    TextView statusText;
    TextView counterText;
    TextView timerText;

    ProgressBar progressBar;

    ImageView flagImage;
    ImageView backgroundImage;

    ViewGroup questionContainer;

    /**
     * Resolved from color resources in onCreate and used for the feedback and status text;
     * neutralColor puts the status text back after a shake.
     */
    int correctColor;
    int wrongColor;
    int neutralColor;

    /**
     * The first answer button's text colors as laid out, so every reset restores the original look
     * instead of a correct-answer color.
     */
    ColorStateList buttonTextColors;

    AnimatorSet shakeAnimator;
    ObjectAnimator slideAnimator;

    FrameLayout shakeLayer;

    QuizRepository repository = new QuizRepository();

    /**
     * Maps each key to a QuizItem. The key also forms the flag drawable name "c" + key.
     */
    HashMap<String, QuizItem> countryMap;

    /**
     * Created with the activity on the main thread, so the delayed runnables from onAnswerSelected
     * run on the UI thread; onDestroy removes any still pending.
     */
    final Handler handler = new Handler();
    QuizTimer quizTimer;

    // Imdi de degiskenlerimizi tanimlayalim
    int currentIndex = 0;
    /**
     * Round length, which also sets the progress bar's maximum; the round ends earlier if the
     * repository holds fewer keys.
     */
    int maxQuestions = 10;
    /**
     * Elapsed time shown by QuizTimer, kept as separate seconds and minutes and never reset, so
     * the display keeps counting when the timer restarts itself.
     */
    int secondsPart = 0;
    int minutesPart = 0;

    private AdView bannerAd;
    /**
     * Null until a load succeeds, and set back to null when loading fails or the shown ad is
     * dismissed; showInterstitialAd checks for null before showing.
     */
    private InterstitialAd interstitialAd;

    SoundPlayer soundEffects;
    SoundEvents soundEvents;

    ArrayList<String> countryKeys;

    /**
     * Enables or disables all four buttons, but only enabling also resets backgrounds and text
     * colors. After a correct answer the highlighted button therefore keeps its color until the
     * next question enables the set again.
     */
    private void setAnswerButtonsEnabled(boolean value) {

        answerButton1.setEnabled(value);
        answerButton2.setEnabled(value);
        answerButton3.setEnabled(value);
        answerButton4.setEnabled(value);

        if (value) {

            answerButton1.setBackgroundResource(R.drawable.icon);
            answerButton2.setBackgroundResource(R.drawable.icon);
            answerButton3.setBackgroundResource(R.drawable.icon);
            answerButton4.setBackgroundResource(R.drawable.icon);

            answerButton1.setTextColor(buttonTextColors);
            answerButton2.setTextColor(buttonTextColors);
            answerButton3.setTextColor(buttonTextColors);
            answerButton4.setTextColor(buttonTextColors);
        }
    }

    /**
     * Returns four shuffled indices into countryKeys: currentIndex and three others. Example with
     * five keys and currentIndex 2: the others [0, 1, 3, 4] shuffle to, say, [4, 0, 3, 1], and the
     * first three join 2. The result may then shuffle to [0, 2, 4, 3]. It needs at least four
     * keys, or get(i) throws IndexOutOfBoundsException.
     */
    ArrayList<Integer> pickOptions() {

        ArrayList<Integer> otherIndices = new ArrayList<>();

        for (int index = 0; index < countryKeys.size(); index++) {

            // Dogru cevabin indeksini listeye dahil etmeyelim...
            if (index != currentIndex) {
                otherIndices.add(index);
            }
        }

        // Rasgele karistiralim
        Collections.shuffle(otherIndices);

        ArrayList<Integer> result = new ArrayList<>();

        result.add(currentIndex);

        // Uc yanlis secenek ekleyelim
        for (int i = 0; i < 3; i++) {
            result.add(otherIndices.get(i));
        }

        // Ve sonucu karistiralim
        Collections.shuffle(result);

        return result;
    }

    /**
     * Requests one interstitial with the unit id from resources; in this class the only call is in
     * onCreate, so one load is made per activity.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_test_ad_quiz_unit), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd result) {

                        interstitialAd = result;
                        Log.i(TAG, "onAdLoaded");

                        // Clearing the field on dismissal means a loaded ad is shown at most once.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                Log.d(TAG, "The ad was dismissed.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {

                        Log.d(TAG, "The ad failed to load...");
                        Log.d(TAG, adError.toString());

                        interstitialAd = null;
                    }
                });
    }

    /**
     * Shows the question at currentIndex or ends the round. Because both the key count and
     * maxQuestions bound the index, a repository with ten or more keys gives exactly ten
     * questions.
     */
    void showNextQuestion() {

        if (currentIndex < countryKeys.size() && currentIndex < maxQuestions) {

            setAnswerButtonsEnabled(true);

            statusText.setText("");

            // Shows the position starting from one: with currentIndex 0 and maxQuestions 10 the
            // counter reads "1 / 10" and the bar is at 1 of 10.
            counterText.setText(new StringBuilder((currentIndex + 1) + " / " + maxQuestions));

            progressBar.setProgress(currentIndex + 1);

            feedbackText.setText("");

            flagImage.setEnabled(true);

            // The drawable is looked up by name at run time, so each key needs a drawable named
            // "c" + key; getIdentifier returns 0 when none exists.
            String drawableName = "c" + countryKeys.get(currentIndex);

            // Get resource ID.
            final int flagResourceId = getResources().getIdentifier(
                    drawableName, "drawable", getPackageName());

            // Set the new ImageView source to the corresponding flag.
            Glide.with(QuizActivity.this)
                    .load(flagResourceId)
                    .into(flagImage);

            flagImage.bringToFront();

            setOptionTexts();

            // Advanced only after the options are set, since pickOptions must exclude the current
            // question's own index; afterwards the index points at the next question.
            currentIndex++;

            // With a single value the animator runs from the container's current position back to
            // 0. A correct answer left that position at the container's width, so the new card
            // slides back in.
            slideAnimator.setFloatValues(0f);
            slideAnimator.setTarget(questionContainer);
            slideAnimator.start();
        }
        else {

            progressBar.setProgress(1);

            statusText.setText("");

            Glide.with(QuizActivity.this).clear(backgroundImage);
            Glide.with(QuizActivity.this).clear(flagImage);

            // The interstitial and result dialog appear only when the rating prompt was not shown.
            boolean dialogShown = showFinishDialog();

            if (!dialogShown) {

                showInterstitialAd();

                try {
                    Thread.sleep(500);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                showResultDialog();
            }
        }
    }

    /**
     * Puts the answers of the four picked items on the buttons in shuffled order, so the correct
     * answer lands on a random button.
     */
    void setOptionTexts() {

        ArrayList<Integer> randomOptions = pickOptions();

        answerButton1.setText(countryMap.get(countryKeys.get(randomOptions.get(0))).answer());
        answerButton2.setText(countryMap.get(countryKeys.get(randomOptions.get(1))).answer());
        answerButton3.setText(countryMap.get(countryKeys.get(randomOptions.get(2))).answer());
        answerButton4.setText(countryMap.get(countryKeys.get(randomOptions.get(3))).answer());

    }

    /**
     * Shows the result dialog with its body text from resources, marked as not cancelable.
     */
    void showResultDialog() {

        RecreateDialogFragment fragment = new RecreateDialogFragment();

        Bundle strings = new Bundle();
        strings.putString("content", getString(R.string.result_dialog_body));
        fragment.setArguments(strings);

        fragment.setCancelable(false);
        fragment.showDialog(getFragmentManager(), "tagNameForDialogFragment");
    }


    /**
     * Handles a tap on any answer button by comparing its text, ignoring case, with the answer for
     * the question on screen. That question is at currentIndex - 1, because showNextQuestion has
     * already advanced the index.
     */
    public void onAnswerSelected(View view) {

        Button selectedButton = (Button)view;

        String selectedString = selectedButton.getText().toString();
        String correctString = countryMap.get(countryKeys.get(currentIndex - 1)).answer();

        if (selectedString.compareToIgnoreCase(correctString) == 0) {

            setAnswerButtonsEnabled(false);

            selectedButton.setBackgroundResource(R.color.colorCorrect);
            selectedButton.setTextColor(getResources().getColor(R.color.textColorCorrect));

            feedbackText.setText(R.string.correct_mesage);
            feedbackText.setTextColor(correctColor);

            statusText.setText(R.string.result_correct);
            statusText.setTextColor(correctColor);

            soundEffects.play(SoundEvents.ANSWER, SoundEvents.CORRECT);

            // The slide-out target is the container's width, so the card moves off by one full
            // width. The slide waits 1000 ms so the highlighted button stays visible, and the next
            // question follows at 1200 ms, after the slide has begun.
            slideAnimator.setFloatValues(questionContainer.getWidth());
            slideAnimator.setTarget(questionContainer);

            handler.postDelayed(new Runnable() {
                public void run() {

                    slideAnimator.start();
                }
            }, 1000);

            handler.postDelayed(new Runnable() {
                public void run() {

                    showNextQuestion();
                }
            }, 1200);

        } else {

            soundEffects.play(SoundEvents.ANSWER, SoundEvents.WRONG);

            // The shake is aimed at shakeLayer here, although onCreate first targeted
            // feedbackText; ShakeEndListener resets the rotation of both.
            shakeAnimator.setTarget(shakeLayer);
            shakeAnimator.start();

            statusText.setTextColor(wrongColor);

            feedbackText.setText(R.string.wrong_mesage);
            feedbackText.setTextColor(wrongColor);

            // Only the chosen button is disabled, so the player can still try the remaining ones
            // on the same question.
            selectedButton.setEnabled(false);
        }

    }

    @Override
    public void onBackPressed() {

        // The interstitial is shown, if one is loaded, before the activity closes.
        showInterstitialAd();
        super.onBackPressed();
    }

    /**
     * Shows elapsed time even though it extends CountDownTimer: it runs ten minutes with a tick
     * each second and restarts itself in onFinish, while onTick advances the outer fields.
     * Example: the first tick shows 00:00, and the sixtieth shows 00:59 and rolls seconds to 0 and
     * minutes to 1. The next tick shows 01:00.
     */
    class QuizTimer extends CountDownTimer {

        QuizTimer() {
            super(10 * 60 * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            timerText.setText(String.format("%02d:%02d", minutesPart, secondsPart));

            ++secondsPart;

            if (secondsPart == 60) {
                secondsPart = 0;
                minutesPart++;
            }
        }

        @Override
        public void onFinish() {
            start();
        }
    }

    /**
     * Undoes a wrong-answer shake when it ends: it puts the rotation of both possible targets back
     * to 0, clears the feedback text and sets the status color to neutral.
     */
    class ShakeEndListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            shakeLayer.setRotation(0f);
            feedbackText.setRotation(0f);
            feedbackText.setText("");
            statusText.setTextColor(neutralColor);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.activity_quiz);

        correctColor = getResources().getColor(R.color.colorCorrect);
        wrongColor = getResources().getColor(R.color.colorWrong);
        neutralColor = getResources().getColor(R.color.colorNeutral);

        flagImage = findViewById(R.id.imgFlag);
        backgroundImage = findViewById(R.id.imgBackground);

        questionContainer = findViewById(R.id.container);
        shakeLayer = findViewById(R.id.shakeLayer);

        feedbackText = findViewById(R.id.txtFeedback);
        statusText = findViewById(R.id.txtStatus);
        counterText = findViewById(R.id.txtCounter);
        timerText = findViewById(R.id.txtMinutes);

        answerButton1 = findViewById(R.id.btnAnswer1);
        answerButton2 = findViewById(R.id.btnAnswer2);
        answerButton3 = findViewById(R.id.btnAnswer3);
        answerButton4 = findViewById(R.id.btnAnswer4);

        buttonTextColors = answerButton1.getTextColors();

        progressBar = findViewById(R.id.quizProgressBar);

        bannerAd = findViewById(R.id.adViewQuiz);

        progressBar.setMax(maxQuestions);

        currentIndex = 0;

        Glide.with(QuizActivity.this).load(R.drawable.back).into(backgroundImage);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        soundEffects = new SoundPlayer(this);

        soundEvents = new SoundEvents(this);

        quizTimer = new QuizTimer();

        quizTimer.start();

        // The repository is loaded before its entries are read. countryKeys copies the map's keys
        // into a list so they can be shuffled and indexed by position.
        repository.load(this, getString(R.string.curret_quiz_search_key));

        countryMap = repository.entries();
        countryKeys = new ArrayList<>(countryMap.keySet());

        shakeAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.shake);
        // CycleInterpolator(1f) makes the shake run one full back-and-forth cycle, so it ends
        // where it started.
        shakeAnimator.setInterpolator(new CycleInterpolator(1f));
        shakeAnimator.setTarget(feedbackText);
        shakeAnimator.addListener(new ShakeEndListener());

        slideAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.slide);

        // Initializing reklamlar
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        loadInterstitialAd();

        // Shuffled right before the first question, so each round asks the items in a new order,
        // and the index is reset to start at the first shuffled key.
        Collections.shuffle(countryKeys);
        currentIndex = 0;

        showNextQuestion();
    }

    /**
     * Removing pending runnables stops a delayed slide or showNextQuestion from running after the
     * activity is gone; the timer is cancelled so its ticks stop updating timerText.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Bekleyen gecikmeli islemleri iptal edelim
        handler.removeCallbacksAndMessages(null);
        quizTimer.cancel();
    }

    void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Returns what RatingDialogFragment.promptIfDue returns, which showNextQuestion treats as
     * whether the rating prompt was shown.
     */
    boolean showFinishDialog() {

        RatingDialogFragment rateDialog = new RatingDialogFragment();

        Bundle strings = new Bundle();
        strings.putString("content", getString(R.string.retry_dialog_body));
        rateDialog.setArguments(strings);

        return rateDialog.promptIfDue(this);
    }
}
