/*
 * Checks that the launcher entry is Splash and that Splash opens HomePage exactly once, three
 * seconds into the main looper's run, after its interstitial fails to load.
 */
package marathi.translator.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void launcherSplashOpensHomePageOnceThreeSecondsAfterTheAdFailsToLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof LanguageSettings);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

        // The InterstitialAd only posts its load failure to the main looper, so setup alone starts
        // nothing; idleFor runs that callback first and then moves the clock.
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The extra 100 ms reaches 3000 ms, the first point at which HomePage is started and
        // Splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomePage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Fifteen more seconds with nothing started shows that no second timer or callback opens
        // HomePage again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
