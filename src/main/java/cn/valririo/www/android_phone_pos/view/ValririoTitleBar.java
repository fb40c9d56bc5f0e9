package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar at the top of a screen; its icons and title are the views laid inside it.
 */
public class ValririoTitleBar extends RelativeLayout {
    public ValririoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the title (the bar's title_tv). */
    public void setTitleName(int titleRes) {
        ((android.widget.TextView) findViewById(cn.valririo.www.android_phone_pos.R.id.title_tv)).setText(titleRes);
    }
}
