/*
 * Stand-in for FancyButtons' FancyButton, which no registry here serves: a plain button that
 * shows its android:text and takes clicks.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
