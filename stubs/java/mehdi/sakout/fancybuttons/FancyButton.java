// Stand-in for the fancybuttons library (mehdi.sakout.fancybuttons), which no registry here
// serves: a plain Button with an optional icon on its left.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int drawable) {
        setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }
}
