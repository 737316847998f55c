/*
 * Splash and HomePage are linked here only through the Intent the first one records: after fifteen
 * idle seconds the test reads that Intent, builds HomePage from it and walks its decor view tree
 * to print the texts.
 */
package marathi.translator.translate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import translation.TranslationServer;

/**
 * Starts the app as its launcher does: mvn -B test -Dtest=StartApp. Starts the translation
 * stand-in, launches the launcher activity, lets the splash run its course and prints the screen
 * then in front with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TranslationServer server = new TranslationServer();
        // Translator reads this property on each call, so every request in the run goes to the
        // loopback server rather than the web service.
        System.setProperty("translator.url", server.url());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Activity splash = Robolectric.buildActivity(Splash.class,
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
            // Fifteen seconds of main-looper time is well past the splash's three-second wait, so
            // its start of HomePage has been recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            Activity front = Robolectric.buildActivity(HomePage.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            System.out.println("In front: " + front.getClass().getSimpleName());
            printTexts(front.getWindow().getDecorView());
        } finally {
            // Stopping in finally frees the server's port even when building an activity throws.
            server.stop();
        }
    }

    /**
     * Walks the tree depth first and prints only TextViews whose own visibility is VISIBLE; a
     * ViewGroup is entered whatever its own visibility, and a hidden TextView prints nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
