/*
 * Checks HomePage under Robolectric, which records started activities instead of running them, so
 * each test reads the recorded Intent and builds any following screen itself. The first test takes
 * both language buttons through a trip to TranslatorPage and back; the second tries both buttons
 * of the rate dialog.
 */
package marathi.translator.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @Test
    public void bothButtonsOpenTheTranslatorAndBackReturnsToHomePage() {
        // setup() runs the lifecycle through resume and attaches the window, so the buttons can
        // take clicks at once.
        ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class).setup();
        HomePage home = controller.get();
        for (int button : new int[] {R.id.english, R.id.hindi}) {
            home.findViewById(button).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(TranslatorPage.class.getName(), opened.getComponent().getClassName());
            assertFalse(home.isFinishing());

            // The home page is paused and stopped before TranslatorPage is built, as when one
            // activity covers another; the restart and resume below need the controller to be in
            // the stopped state.
            controller.pause().stop();
            TranslatorPage translator = Robolectric.buildActivity(TranslatorPage.class, opened).setup().get();
            translator.onBackPressed();
            assertTrue(translator.isFinishing());

            // Keeping the old reference lets assertNotSame show that coming back to the page
            // assigns a different InterstitialAd.
            InterstitialAd before = home.interstitialAd;
            controller.restart().resume();
            assertNotSame(before, home.interstitialAd);
        }
    }

    @Test
    public void rateDialogYesOpensTheStorePageAndNoClosesIt() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.rate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate App", shadowOf(dialog).getTitle().toString());
        // Back is pressed on the dialog and it must still be showing, so back does not dismiss it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's work may be posted to the main looper, so idling runs it before the started
        // Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=marathi.translator.translate",
                store.getDataString());

        home.findViewById(R.id.rate).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button must start nothing, not even the store page.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
