/*
 * Drives the licence dialog that SpeakFrenchActivity shows when it first starts, using
 * Robolectric. Each test builds the activity, clicks one button of that dialog, and checks the
 * stored preference and what the activity does next. Accepting must write the boolean "eula_1" to
 * the default shared preferences, which keeps the dialog away on the next launch. Cancelling must
 * finish the activity and leave that key absent.
 */
package com.app.lingua5tech.speakfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EulaDialogTest {

    @Test
    public void acceptingStoresTheVersionAndIsNotAskedAgain() {
        Robolectric.buildActivity(SpeakFrenchActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Speak French v1.0", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.startsWith("What's new:"));
        assertTrue(message.contains("\n\nBy using this app you agree"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog closes itself through a message posted to the main looper, so the queue is
        // run before isShowing and the preference are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("eula_1", false));

        // Clearing the recorded dialogs means a null below can only come from the second launch
        // showing none, and not from the first dialog still being remembered.
        ShadowDialog.reset();
        Robolectric.buildActivity(SpeakFrenchActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingClosesTheScreenAndStoresNothing() {
        SpeakFrenchActivity activity = Robolectric.buildActivity(SpeakFrenchActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("eula_1"));
    }
}
