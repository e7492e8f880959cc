// Stand-in for the RadioRealButton library (co.ceryle.radiorealbutton), which no registry here
// serves: a plain Button that a RadioRealButtonGroup selects.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RadioRealButton extends Button {
    public RadioRealButton(Context context) {
        super(context);
    }

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
