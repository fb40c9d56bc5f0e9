/*
 * Exercises small pickers and dialogs on their own. The date-and-time pop-up returns a Calendar,
 * the phone confirm dialog reports ok to its DialogListener, the category tree selector returns
 * the tapped category, and the authorization result dialog shows a hint and stays open on back.
 * Dialog fragments are shown on a MainActivity host, and the main looper must be idled before
 * getDialog returns the shown dialog.
 */
package cn.valririo.www.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.valririo.www.android_phone_pos.AuthResultDialogFragment;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.comm.PhoneDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.PopProductCtgTreeSelector;
import cn.valririo.www.android_phone_pos.activity.comm.PopupDatePickerActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.vo.SdkCategoryOption;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    @Test
    public void datePickerReturnsThePickedDateAndTime() {
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MAY, 3, 8, 30);
        // The starting Calendar goes in the "calendar" extra, with target and title beside it. The
        // title is expected in title_tv.
        Intent intent = new Intent().putExtra("target", 1).putExtra("title", "Due").putExtra("calendar", start);
        ActivityController<PopupDatePickerActivity> controller = Robolectric.buildActivity(PopupDatePickerActivity.class,
                intent.setClassName("cn.valririo.www.android_phone_pos", PopupDatePickerActivity.class.getName())).setup();
        Activity picker = controller.get();
        assertEquals("Due", ((TextView) picker.findViewById(R.id.title_tv)).getText().toString());
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2025, Calendar.JANUARY, 9);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setHour(17);
        // close_ib is expected to hand back the picked value with RESULT_OK rather than cancel.
        picker.findViewById(R.id.close_ib).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Calendar picked = (Calendar) shadowOf(picker).getResultIntent().getSerializableExtra("calendar");
        assertEquals(2025, picked.get(Calendar.YEAR));
        assertEquals(9, picked.get(Calendar.DAY_OF_MONTH));
        assertEquals(17, picked.get(Calendar.HOUR_OF_DAY));
        // Only the date and hour were changed, so minute 30 carries over from the starting
        // Calendar.
        assertEquals(30, picked.get(Calendar.MINUTE));
    }

    @Test
    public void phoneDialogShowsTheNumberAndReportsOk() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneDialogFragment dialog = PhoneDialogFragment.newInstance("Call 13800000000?");
        List<String> heard = new ArrayList<>();
        // Records which callback fired; onDismiss records nothing, so only confirm or cancel can
        // appear.
        dialog.setDialogListener(new BaseDialogFragment.DialogListener() {
            public void onConfirm(Intent data) { heard.add("confirm"); }
            public void onCancel() { heard.add("cancel"); }
            public void onDismiss() { }
        });
        dialog.show(host);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        assertEquals("Call 13800000000?", ((TextView) shown.findViewById(R.id.msg_tv)).getText().toString());
        shown.findViewById(R.id.ok_btn).performClick();
        // ok is expected to call onConfirm exactly once and never onCancel.
        assertEquals("[confirm]", heard.toString());
    }

    @Test
    public void categoryPickerReturnsTheTappedCategory() {
        Shop.open();
        Shop.category(1, 0, "Drinks");
        Shop.category(2, 1, "Tea");
        PopProductCtgTreeSelector picker = Robolectric.buildActivity(PopProductCtgTreeSelector.class).setup().get();
        RecyclerView rows = picker.findViewById(R.id.ctg_rv);
        // Laid out at 480 × 800 so the RecyclerView creates its rows; row 1 is Tea, the child of
        // Drinks.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertEquals("Tea", ((TextView) rows.getChildAt(1).findViewById(R.id.ctg_tv)).getText().toString());
        // The selector shows no counts, neither on rows nor in its header.
        assertEquals("", ((TextView) rows.getChildAt(1).findViewById(R.id.num_tv)).getText().toString());
        assertEquals("", ((TextView) picker.findViewById(R.id.num_tv)).getText().toString());
        // One tap is expected to choose and close with RESULT_OK, returning the category as an
        // SdkCategoryOption under selectedCategoryOption.
        rows.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        SdkCategoryOption picked = (SdkCategoryOption) shadowOf(picker).getResultIntent().getSerializableExtra("selectedCategoryOption");
        assertEquals(2, picked.getCategoryUid());
    }

    @Test
    public void authResultShowsItsHintAndKeepsTheBackKey() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the hint text passed to create is checked here.
        AuthResultDialogFragment result = AuthResultDialogFragment.Factory.create(1, "Not allowed");
        result.show(host);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = result.getDialog();
        assertEquals("Not allowed", ((TextView) shown.findViewById(R.id.hint_tv)).getText().toString());
        // The back key goes to the dialog itself, which is expected to stay showing afterwards.
        shown.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(true, shown.isShowing());
    }
}
