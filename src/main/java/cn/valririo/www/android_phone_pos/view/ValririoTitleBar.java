package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.R;

/** A screen's title bar: back icon, title (title_tv) and right icons, laid out in a row. */
public class ValririoTitleBar extends LinearLayout {
    public ValririoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleName(int titleRes) {
        ((TextView) findViewById(R.id.title_tv)).setText(titleRes);
    }
}
