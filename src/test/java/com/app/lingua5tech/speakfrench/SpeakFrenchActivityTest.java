/*
 * Exercises the drill screen of SpeakFrenchActivity under Robolectric; each test first accepts the
 * licence dialog through start(). The tests cover several behaviours. A round of six questions is
 * drawn from SentenceBank.questions and walked with the next button. After the sixth answer a
 * progress dialog appears, then an ad if one is loaded, and then a new round is drawn. The tests
 * also cover speaking in French, the voice data check, the recording countdown, the store link and
 * the position kept in shared preferences. The static selectedQuestions list is read straight from
 * the class, across activity instances.
 */
package com.app.lingua5tech.speakfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeakFrenchActivityTest {

    /** Starts the drill screen as a user would, accepting the EULA. */
    private ActivityController<SpeakFrenchActivity> start() {
        ActivityController<SpeakFrenchActivity> controller =
                Robolectric.buildActivity(SpeakFrenchActivity.class).setup();
        // Accepting the dialog and idling the looper leaves the activity past the licence step, so
        // callers get the drill screen with the dialog closed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private String shownText(SpeakFrenchActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_result)).getText().toString();
    }

    private Intent ttsCheck(SpeakFrenchActivity activity) {
        // By the time start() returns, the activity has started the voice data check for a result.
        // This takes that intent off the queue and confirms its action, so callers can answer it
        // with receiveResult.
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        return check;
    }

    @Test
    public void roundOfSixFromTheBankShowsTheFirst() {
        SpeakFrenchActivity activity = start().get();

        assertEquals(6, SpeakFrenchActivity.selectedQuestions.size());
        // containsAll only proves that each picked question comes from the bank, not that the six
        // are distinct.
        assertTrue(Arrays.asList(SentenceBank.questions).containsAll(SpeakFrenchActivity.selectedQuestions));
        assertEquals(SpeakFrenchActivity.selectedQuestions.get(0), shownText(activity));
    }

    @Test
    public void nextWalksTheRoundThenShowsTheAdAndDrawsANewRound() {
        SpeakFrenchActivity activity = start().get();
        // Spying keeps the ad's real behaviour while recording calls, so show() can be verified
        // after the delay.
        activity.interstitialAd = spy(activity.interstitialAd);
        // The round is copied because the static list changes once a new round is drawn.
        List<String> round = new ArrayList<String>(SpeakFrenchActivity.selectedQuestions);

        // The first question is already shown, so five clicks reach the sixth; for example, click
        // one shows round.get(1).
        for (int i = 1; i < 6; i++) {
            activity.nextButton.performClick();
            assertEquals(round.get(i), shownText(activity));
        }
        // The sixth click wraps back to the old round's first question and opens a spinner; the
        // new round is not drawn yet.
        activity.nextButton.performClick();
        assertEquals(round.get(0), shownText(activity));
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());

        // Moving the main looper three seconds forward fires the delayed step that closes the
        // spinner, shows the ad and resets answeredCount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        verify(activity.interstitialAd).show();
        assertFalse(spinner.isShowing());
        assertEquals(0, activity.answeredCount);
        assertEquals(6, SpeakFrenchActivity.selectedQuestions.size());
    }

    @Test
    public void withNoAdLoadedTheNewRoundIsDrawnStraightAway() {
        SpeakFrenchActivity activity = start().get();
        // A fresh InterstitialAd has never had loadAd called, so isLoaded() is false and the round
        // is expected to restart without any ad.
        activity.interstitialAd = new InterstitialAd(activity);

        for (int i = 0; i < 6; i++) {
            activity.nextButton.performClick();
        }
        Dialog spinner = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(spinner.isShowing());
        assertEquals(0, activity.answeredCount);
    }

    @Test
    public void speakReadsTheQuestionInFrenchAndStopsWithTheScreen() {
        ActivityController<SpeakFrenchActivity> controller = start();
        SpeakFrenchActivity activity = controller.get();
        // Only a passing check makes the activity create its TextToSpeech engine; the failing case
        // below finds none.
        shadowOf(activity).receiveResult(ttsCheck(activity), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        activity.findViewById(R.id.speak_button).performClick();
        assertEquals(shownText(activity), tts.getLastSpokenText());
        assertEquals(Locale.FRANCE, tts.getCurrentLanguage());

        controller.pause();
        assertTrue(tts.isStopped());
        controller.stop().destroy();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void failedVoiceCheckAsksToInstallTheData() {
        SpeakFrenchActivity activity = start().get();
        shadowOf(activity).receiveResult(ttsCheck(activity), TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);

        // Three toasts have been shown by this point, and the last one asks for the voice data to
        // be installed.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Install Package From Android Market. Thank You.", ShadowToast.getTextOfLatestToast());
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Speak with no TextToSpeech does not crash the screen
        activity.findViewById(R.id.speak_button).performClick();
    }

    @Test
    public void recordOpensTheCountdownUntilPlaybackEnds() throws InterruptedException {
        SpeakFrenchActivity activity = start().get();
        activity.findViewById(R.id.trigger).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        assertEquals("Answer the Question in 7 Seconds.", shadowOf((ProgressDialog) countdown).getMessage().toString());

        // The countdown is polled in real time. Each round sleeps 50 ms and then runs what was
        // posted to the main looper, stopping when the dialog closes or after 10000 ms, that is at
        // most 200 rounds.
        for (int waited = 0; countdown.isShowing() && waited < 10000; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(countdown.isShowing());
    }

    @Test
    public void rateOpensTheStorePageOrSaysThereIsNoStore() {
        SpeakFrenchActivity activity = start().get();
        // The pending voice check is taken off first, so getNextStartedActivity below returns the
        // store intent.
        ttsCheck(activity);

        activity.findViewById(R.id.primary).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.app.lingua5tech.speakfrench", store.getDataString());

        // With checkActivities(true), startActivity fails when no activity resolves the intent,
        // which leads the second click to the no-store toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.primary).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void positionIsSavedOnNextAndRestoredOnTheNextStart() {
        SpeakFrenchActivity activity = start().get();
        activity.nextButton.performClick();
        activity.nextButton.performClick();
        // Two clicks from the first question store index 2 under retrieveInt.
        assertEquals(2, activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getInt("retrieveInt", 0));

        // This start shows no licence dialog because start() already stored acceptance. It reads
        // index 2 back, relying on the static round being unchanged.
        SpeakFrenchActivity restarted = Robolectric.buildActivity(SpeakFrenchActivity.class).setup().get();
        assertEquals(2, restarted.questionIndex);
        assertEquals(SpeakFrenchActivity.selectedQuestions.get(2), shownText(restarted));
    }
}
