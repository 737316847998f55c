/*
 * Checks that RecognitionView puts its two texts into their TextViews and turns a microphone level
 * into the foreground's height.
 */
package marathi.translator.translate;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecognitionViewTest {
    @Test
    public void showsTextsAndScalesTheMicrophoneFromMinusTwoToTenDecibels() {
        RecognitionView view = new RecognitionView(RuntimeEnvironment.getApplication());
        view.setRecognizedText("नमस्कार");
        view.setStatusText("Listening");
        assertEquals("नमस्कार", ((TextView) view.findViewById(R.id.recognized_text)).getText().toString());
        assertEquals("Listening", ((TextView) view.findViewById(R.id.status_text)).getText().toString());

        int full = view.findViewById(R.id.microphone_foreground).getLayoutParams().height;
        // Levels map linearly from -2 dB (height 0) to 10 dB (the layout's full height) and are
        // clamped outside: 4 dB gives (4+2)/12, half; -5 and 25 land at 0 and full. full / 2 is
        // integer division.
        double[][] rmsToHeight = {{4, full / 2}, {-5, 0}, {25, full}};
        for (double[] pair : rmsToHeight) {
            view.setRms(pair[0]);
            assertEquals((int) pair[1], view.findViewById(R.id.microphone_foreground).getLayoutParams().height);
        }
    }
}
