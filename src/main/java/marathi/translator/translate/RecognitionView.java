package marathi.translator.translate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A view with components to display the current recognized text and the status 
 * to the user.
 */
public class RecognitionView extends RelativeLayout {
    private final TextView recognizedText;
    private final View microphone;
    private final int micHeight;
    private final TextView statusText;

    public RecognitionView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.sratetalktime_view, this, true);
        recognizedText = (TextView)view.findViewById(R.id.recognized_text);
        statusText = (TextView)view.findViewById(R.id.status_text);
        microphone = view.findViewById(R.id.microphone_foreground);
        // Keeps the full inflated height as the reference for setRms, which later shrinks the same
        // layout params in place.
        micHeight = microphone.getLayoutParams().height;
    }
    
    /**
     * Sets the text displaying what was recognized by the speech recognizer.
     */
    public void setRecognizedText(CharSequence text) {
        recognizedText.setText(text);
    }
    
    /**
     * Sets the RMS value to indicate changes in the volume.
     */
    public void setRms(double rmsdB) {
        // Clamping keeps the computed height between 0 and micHeight.
        if (rmsdB < -2) rmsdB = -2;
        if (rmsdB > 10) rmsdB = 10;
        // Maps -2..10 dB onto 0..micHeight; for example, 4 dB gives (4 + 2) / 12, which is half
        // height.
        microphone.getLayoutParams().height = (int)(micHeight * (rmsdB - -2) / 12);
        // Changing layout params in place does not relayout by itself.
        microphone.requestLayout();
    }
    
    /**
     * Sets the text status to inform the user.
     */
    public void setStatusText(CharSequence text) {
        statusText.setText(text);
    }
}
