/*
 * Stand-in for deadline.statebutton.StateButton (the StateButton library, not served here): a button
 * whose look follows its pressed/enabled state. Here the states are drawn by its background, like
 * any Button.
 */
package deadline.statebutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class StateButton extends AppCompatButton {
    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
