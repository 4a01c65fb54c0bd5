/*
 * Checks the launch path of SplashScreen. After three seconds on the main looper, it starts
 * SpeakFrenchActivity and finishes. When "eula_1" is already true in the default preferences, it
 * first calls show() on its interstitial ad.
 */
package com.app.lingua5tech.speakfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void newUserGetsTheDrillAfterThreeSeconds() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // Idling 2900 ms and then 100 ms more pins the hand-off to the three-second mark: nothing
        // has started just before it, and the drill has started at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(SpeakFrenchActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void userWhoAcceptedTheEulaSeesTheInterstitialFirst() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("eula_1", true).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The spy is swapped in after setup, so verify can only see show() if the timed step reads
        // the ad field when it fires.
        splash.interstitialAd = spy(splash.interstitialAd);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        verify(splash.interstitialAd).show();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(SpeakFrenchActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
