/*
 * Exercises TranslatorPage under Robolectric through its views, toolbar menus and shadows. A fresh
 * page is built before each test, and the helpers always look views up on the page field, which
 * the rotation test replaces after recreating. Translation runs against a local TranslationServer
 * reached through the translator.url property; connectivity, speech, clipboard and toasts are
 * driven and read through shadows. The language direction is read from static fields on
 * LanguageSettings, so it lives outside the page.
 */
package marathi.translator.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import translation.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class TranslatorPageTest {
    /**
     * Kept so tests can drive lifecycle steps such as pause and recreate after setup.
     */
    private ActivityController<TranslatorPage> controller;
    /**
     * Replaced after recreate, because every helper below reads views from this field.
     */
    private TranslatorPage page;

    @Before
    public void openPage() {
        controller = Robolectric.buildActivity(TranslatorPage.class).setup();
        page = controller.get();
    }

    private EditText srcText() {
        return page.findViewById(R.id.src_text);
    }

    private TextView trgText() {
        return page.findViewById(R.id.trg_text);
    }

    private Toolbar toolbar(int id) {
        return page.findViewById(id);
    }

    /**
     * performIdentifierAction runs an item's action as a tap would, without locating the item's
     * view on the bar.
     */
    private void tap(int toolbarId, int itemId) {
        toolbar(toolbarId).getMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * Gives the resource id the icon drawable was loaded from, so icons can be compared with
     * R.drawable constants.
     */
    private int navigationIcon(int toolbarId) {
        return shadowOf(toolbar(toolbarId).getNavigationIcon()).getCreatedFromResId();
    }

    /**
     * With no active network info the page sees no connection.
     */
    private void goOffline() {
        shadowOf(page.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Runs every task now due on the main looper, including ones those tasks post, without moving
     * the clock.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void translatesTypedTextThroughTheServiceInBothDirections() throws Exception {
        TranslationServer server = new TranslationServer();
        System.setProperty("translator.url", server.url());
        // Runs the background step at once on the calling thread; the checks before idle() still
        // see the pending state because the result is handed back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            srcText().setText("नमस्कार मित्र");
            page.findViewById(R.id.translate_button).performClick();
            // While a request is pending the first child of trg_content is a ProgressBar; the
            // offline test finds the ScrollView there instead.
            assertTrue(((ViewGroup) page.findViewById(R.id.trg_content)).getChildAt(0) instanceof ProgressBar);
            assertFalse(page.findViewById(R.id.translate_button).isEnabled());
            MenuItem copy = toolbar(R.id.trg_toolbar).getMenu().findItem(R.id.action_copy);
            assertTrue(copy.isVisible());
            assertFalse(copy.isEnabled());
            // The disabled copy icon is drawn at alpha 61, half of the 122 it gets once the
            // translation arrives.
            assertEquals(61, copy.getIcon().getAlpha());

            idle();
            // The starting direction sends tl=en, so the server maps each word through its
            // Marathi-to-English list and joins the results with spaces.
            assertEquals("hello friend", trgText().getText().toString());
            assertTrue(copy.isEnabled());
            assertEquals(122, copy.getIcon().getAlpha());
            assertTrue(page.findViewById(R.id.translate_button).isEnabled());

            // radioButton2 switches to en to mr, so the server uses its English-to-Marathi list,
            // word by word.
            page.findViewById(R.id.radioButton2).performClick();
            srcText().setText("good morning");
            page.findViewById(R.id.translate_button).performClick();
            idle();
            assertEquals("चांगले सकाळ", trgText().getText().toString());

            // With the server stopped the request fails, and the page is expected to leave the
            // target empty and toast translation_failed.
            server.stop();
            page.findViewById(R.id.translate_button).performClick();
            idle();
            assertEquals("", trgText().getText().toString());
            assertEquals(page.getString(R.string.translation_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping again covers an assertion that failed before the earlier stop; clearing the
            // property keeps later tests off this port.
            server.stop();
            System.clearProperty("translator.url");
        }
    }

    @Test
    public void offlineTranslateShowsTheDialogAndTranslatesNothing() {
        // Going offline first means the click must show the dialog rather than start a request.
        goOffline();
        srcText().setText("hello");
        page.findViewById(R.id.translate_button).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is found by appcompat's alertTitle id because the dialog is the support
        // AlertDialog.
        assertEquals(page.getString(R.string.offline_on_translate_error_title),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(page.getString(R.string.offline_on_translate_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(((ViewGroup) page.findViewById(R.id.trg_content)).getChildAt(0) instanceof ScrollView);
        assertEquals("", trgText().getText().toString());

        // The positive button only has to close the dialog; idle() lets the dismissal posted to
        // the main looper finish before isShowing is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** Clicks a direction's radio button and checks the bars, codes and cleared texts that follow. */
    private void chooseDirection(int chosen, int other, String source, String target, String sourceCode,
            String targetCode) {
        // Both texts are filled first so the final checks prove that the switch empties them.
        srcText().setText("hello");
        trgText().setText("नमस्कार");
        page.findViewById(chosen).performClick();
        assertTrue(((RadioButton) page.findViewById(chosen)).isChecked());
        assertFalse(((RadioButton) page.findViewById(other)).isChecked());
        assertEquals(source, toolbar(R.id.src_toolbar).getTitle().toString());
        assertEquals(target, toolbar(R.id.trg_toolbar).getTitle().toString());
        // The codes are static fields on LanguageSettings, so they are read from the class and not
        // from the page.
        assertEquals(sourceCode, LanguageSettings.sourceLanguageCode);
        assertEquals(targetCode, LanguageSettings.targetLanguageCode);
        assertEquals("", srcText().getText().toString());
        assertEquals("", trgText().getText().toString());
    }

    @Test
    public void radioButtonsSwitchTheDirectionAndClearBothTexts() {
        // radioButton2 goes first because the page opens in the Hindi-to-English direction (the
        // connectivity test sees the Hindi title at start), so both calls are real switches; the
        // bars read English and Hindi while the codes are en and mr.
        chooseDirection(R.id.radioButton2, R.id.radioButton1, "English", "Hindi", "en", "mr");
        chooseDirection(R.id.radioButton1, R.id.radioButton2, "Hindi", "English", "mr", "en");
    }

    /** TextToSpeech that reports speaking while a test says so. */
    @Implements(TextToSpeech.class)
    public static class ShadowSpeakingTextToSpeech extends ShadowTextToSpeech {
        /**
         * Static so the shadow instance Robolectric creates can read what the test sets; it is
         * reset in finally so no later test sees it true.
         */
        static boolean speaking;

        @Implementation
        protected boolean isSpeaking() {
            return speaking;
        }
    }

    @Test
    @Config(shadows = ShadowSpeakingTextToSpeech.class)
    public void speaksSourceAndTranslationInMarathiAndATapWhileSpeakingStops() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test reports a successful init by hand through the captured listener and expects the
        // page to have set the Marathi locale in response.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(new Locale("mr"), shadowOf(tts).getCurrentLanguage());

        srcText().setText("नमस्कार");
        tap(R.id.src_toolbar, R.id.action_src_audio);
        assertEquals("नमस्कार", shadowOf(tts).getLastSpokenText());
        trgText().setText("hello");
        tap(R.id.trg_toolbar, R.id.action_trg_audio);
        assertEquals("hello", shadowOf(tts).getLastSpokenText());
        // Neither tap stopped the engine, since the shadow reported it was not speaking.
        assertFalse(shadowOf(tts).isStopped());

        ShadowSpeakingTextToSpeech.speaking = true;
        try {
            // With isSpeaking true the same tap stops the engine instead of speaking, so the last
            // spoken text stays hello.
            tap(R.id.src_toolbar, R.id.action_src_audio);
        } finally {
            ShadowSpeakingTextToSpeech.speaking = false;
        }
        assertTrue(shadowOf(tts).isStopped());
        assertEquals("hello", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void voiceInputAppendsTheFirstResultAndNeedsAConnection() {
        srcText().setText("hello");
        // The mic tap is expected both to start a SpeechRecognizer and to start the recognizer
        // activity for a result, each asked for mr.
        tap(R.id.src_toolbar, R.id.action_mic);
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("mr", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
        assertEquals("mr", started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // Only the first result, world, is expected to be used.
        Intent results = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("world", "word")));
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, results);
        // The result is appended after a space: hello, a space and world make 11 characters, and
        // the cursor is put at the end, index 11.
        assertEquals("hello world", srcText().getText().toString());
        assertEquals(11, srcText().getSelectionEnd());

        goOffline();
        tap(R.id.src_toolbar, R.id.action_mic);
        assertEquals(page.getString(R.string.toast_unavailable_stt_offline), ShadowToast.getTextOfLatestToast());
        // Offline, the tap only toasts and starts no recognizer activity.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void copyPutsTheTranslationOnTheClipboard() {
        trgText().setText("नमस्कार");
        tap(R.id.trg_toolbar, R.id.action_copy);
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        assertEquals("नमस्कार", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(page.getString(R.string.translation_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserWithTheTranslationAsPlainText() {
        trgText().setText("नमस्कार");
        tap(R.id.trg_toolbar, R.id.action_share);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(page.getString(R.string.share_with), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so its type and text are
        // read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("नमस्कार", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void keyboardHidesTheTargetCardAndShowsClearWhichEmptiesTheSource() {
        View root = page.findViewById(R.id.activity_main);
        MenuItem clear = toolbar(R.id.src_toolbar).getMenu().findItem(R.id.action_clear);
        srcText().setText("hello");
        assertFalse(clear.isVisible());

        // Shrinking the root to 100 px imitates the soft keyboard taking most of the screen; the
        // page is expected to react to the smaller layout by hiding the target card.
        root.getLayoutParams().height = 100;
        root.requestLayout();
        // idleFor gives the layout pass and any delayed reaction 100 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, page.findViewById(R.id.trg_card).getVisibility());
        assertEquals(R.drawable.ic_expander_right, navigationIcon(R.id.src_toolbar));
        assertTrue(clear.isVisible());
        // Clear, which only showed once the layout was small, empties the source box.
        tap(R.id.src_toolbar, R.id.action_clear);
        assertEquals("", srcText().getText().toString());

        // Restoring MATCH_PARENT reverses the keyboard state: the target card returns and clear
        // hides again.
        root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, page.findViewById(R.id.trg_card).getVisibility());
        assertFalse(clear.isVisible());
    }

    @Test
    public void toolbarTapsToggleTheOtherCardAndTheBarsFollow() {
        Menu srcMenu = toolbar(R.id.src_toolbar).getMenu();
        assertTrue(srcMenu.findItem(R.id.action_src_audio).isVisible());
        assertTrue(srcMenu.findItem(R.id.action_mic).isVisible());
        assertFalse(srcMenu.findItem(R.id.action_keyboard).isVisible());
        // At start the source bar hides its loading indicator and keyboard item, while the target
        // bar shows its separator.
        assertEquals(View.GONE, toolbar(R.id.src_toolbar).findViewById(R.id.loading_indicator).getVisibility());
        assertEquals(View.VISIBLE, toolbar(R.id.trg_toolbar).findViewById(R.id.menu_separator).getVisibility());
        assertEquals(R.drawable.ic_expander_down, navigationIcon(R.id.src_toolbar));
        assertEquals(R.drawable.ic_expander_up, navigationIcon(R.id.trg_toolbar));

        // A tap on a bar hides or shows the other card, and each bar's expander icon follows: the
        // source bar flips from down to up, the target bar from up to down and back.
        toolbar(R.id.src_toolbar).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.trg_card).getVisibility());
        assertEquals(R.drawable.ic_expander_up, navigationIcon(R.id.src_toolbar));
        toolbar(R.id.src_toolbar).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.trg_card).getVisibility());

        toolbar(R.id.trg_toolbar).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.src_card).getVisibility());
        assertEquals(R.drawable.ic_expander_down, navigationIcon(R.id.trg_toolbar));
        toolbar(R.id.trg_toolbar).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.src_card).getVisibility());
        assertEquals(R.drawable.ic_expander_up, navigationIcon(R.id.trg_toolbar));
    }

    @Test
    public void textSharedFromAnotherAppPrefillsTheSource() {
        // queryIntentActivities checks that the manifest routes plain-text shares to
        // TranslatorPage before a page is built with the same intent.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        assertEquals(TranslatorPage.class.getName(),
                page.getPackageManager().queryIntentActivities(send, 0).get(0).activityInfo.name);
        // A separate activity is built so the shared text is read at creation, apart from the page
        // made in setup.
        TranslatorPage shared = Robolectric.buildActivity(TranslatorPage.class, send).setup().get();
        assertEquals("hello", ((EditText) shared.findViewById(R.id.src_text)).getText().toString());
    }

    @Test
    public void rotationKeepsBothTextsAndAHiddenCard() {
        srcText().setText("hello");
        trgText().setText("नमस्कार");
        // Hiding the target card before recreate checks that this choice survives along with the
        // texts.
        toolbar(R.id.src_toolbar).performClick();

        page = controller.recreate().get();
        // trim makes the check ignore leading or trailing whitespace in the restored text.
        assertEquals("hello", srcText().getText().toString().trim());
        assertEquals("नमस्कार", trgText().getText().toString().trim());
        assertEquals(View.GONE, page.findViewById(R.id.trg_card).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.src_card).getVisibility());
    }

    @Test
    public void connectivityChangesRefreshTheBarsOnlyWhileResumed() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        toolbar(R.id.src_toolbar).setTitle("stale");
        // The title was made stale first, so seeing Hindi again proves the broadcast refreshed the
        // bars; idle() delivers the queued broadcast.
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("Hindi", toolbar(R.id.src_toolbar).getTitle().toString());

        controller.pause();
        // After pause no registered receiver may still filter for CONNECTIVITY_ACTION, which is
        // how the test shows the page listens only while resumed.
        for (ShadowApplication.Wrapper wrapper : application.getRegisteredReceivers()) {
            assertFalse(wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
