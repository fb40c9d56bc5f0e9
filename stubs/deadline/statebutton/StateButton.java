/*
 * Stand-in for the StateButton widget library (served from no registry here): a button whose
 * look follows its state; here a plain AppCompat button.
 */
package deadline.statebutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class StateButton extends AppCompatButton {
    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
