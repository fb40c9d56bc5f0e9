/*
 * Lets the user pick a date, and also a time when target is 1. The pickers start from the Calendar
 * passed in the intent, or from the current moment if none is given. Both pickers write every
 * change straight into that same Calendar. back returns it as the "calendar" extra with RESULT_OK,
 * so closing through either the close button or the title's left action hands back the current
 * selection.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.log.AppLogger;

import java.util.Calendar;

public class PopupDatePickerActivity extends PopBaseActivity {

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.close_ib)
    ImageButton closeIb;
    @Bind(R.id.date_picker)
    DatePicker datePicker;
    @Bind(R.id.time_picker)
    TimePicker timePicker;

    /**
     * 1时同时显示timePicker
     * 其它只显示datePicker
     * 默认是2
     */
    private int target = 2;
    private String title;
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
        ButterKnife.bind(this);
        // Intent values must be loaded first, because initViews reads title, target and calendar.
        loadIntentArgs();
        initViews();
    }

    private void loadIntentArgs() {
        target = getIntent().getIntExtra("target", 2);
        title = getIntent().getStringExtra("title");
        calendar = (Calendar) getIntent().getSerializableExtra("calendar");
        // Without a calendar extra, the pickers start at the current date and time.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
    }

    private void initViews() {
        titleTv.setText(title);
        initDatePicker();
        if (target == 1) {
            initTimePicker();
        }
    }

    private void initTimePicker() {
        timePicker.setVisibility(View.VISIBLE);
        // Shows a 24-hour clock; API 23 and later use setHour/setMinute, and earlier versions use
        // setCurrentHour/setCurrentMinute.
        timePicker.setIs24HourView(true);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }

        // Each change is written into calendar immediately; there is no separate confirm step, so
        // whatever is shown at close is returned.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                AppLogger.log("chl", "hour == " + hourOfDay + " ; minute = " + minute);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
            }
        });
    }

    private void initDatePicker() {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePicker.init and its callback use, so the
        // month passes through unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                AppLogger.log("chl", "year == " + year + " ; month == " + monthOfYear + " ; day === " + dayOfMonth);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        });
    }

    @OnClick({R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                back();
                break;

        }

    }

    @Override
    public void onTitleLeftClick(View v) {
        back();
    }

    /**
     * Always returns RESULT_OK with the calendar, even when the user only closes the screen, so
     * callers receive the current selection.
     */
    public void back() {
        Intent intent = new Intent();
        intent.putExtra("calendar", calendar);
        setResult(RESULT_OK, intent);
        finish();
    }
}
