/*
 * Provides an on-screen numeric keypad that edits whichever TextView was last passed to
 * selectInput. It keeps the typed text in an internal buffer and writes it back to that view after
 * each change. Button taps (onClick) and hardware keys (onKeyDown) both lead to append and delete.
 * Those two methods enforce the rules for dots, plus and minus signs, decimal places and the
 * target's max length, which vary by mode. setInputType and setActionType configure the keys, and
 * setStyle must come before the view is created. OK, close and input-method requests reach the
 * host through OnActionListener, and buffer changes reach OnInputChangeListener.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtils;

/**
 * 虚拟数字键盘
 */
public class NumberKeyboardFragment extends BaseFragment implements View.OnClickListener {
    private ImageView closeIv;
    private Button addBtn;
    private Button subBtn;
    private Button okBtn;

    private Button num1;
    private Button num2;
    private Button num3;
    private Button num4;
    private Button num5;
    private Button num6;
    private Button num7;
    private Button num8;
    private Button num9;
    private Button num0;
    private Button num00;
    private Button numDot;
    private ImageButton numDel;
    private LinearLayout keyboardBg;
    private LinearLayout numPadLl;
    private View addDivider, subDivider;

    // 0：输入金额，1：输入数量，2数量正负号输入
    private int inputType = 0;
    /**
     * Chooses the OK label and the num00 behaviour applied in setActionType; values 3 and 12 also
     * change which characters append accepts.
     */
    private int actionType = 0;
    /**
     * Read from the selected view by selectInput; append treats -1 as no limit and otherwise stops
     * adding once the buffer length reaches this value.
     */
    private int maxLength;

    /**
     * Mirrors the text of currentInput; append builds on it, while delete reloads it from the view
     * before trimming.
     */
    private StringBuffer inputBuffer = new StringBuffer(16);
    private TextView currentInput;
    private String originalText;
    /**
     * While true, the next digit or delete replaces the whole existing text instead of extending
     * it; selectInput and setText set it back to true, so a freshly selected field is overwritten
     * by the first key.
     */
    private boolean firstInput = true;
    private int widthDp = AndroidUtil.dp2px(20);
    private OnInputChangeListener inputListener;
    /**
     * Maximum number of digits after the decimal point; onCreateView overwrites the default with
     * AppConfig.decimalDigits.
     */
    private int decimalDigits = 2;

    /**
     * Set by setActionType to choose what the num00 key does in onClick: 1 fills 999 and confirms,
     * 2 clears, 3 asks for the system keyboard, 4 types a minus sign, and 0 types two zeros.
     */
    private int specialMode = 0;
    /**
     * 样式（背景颜色）
     */
    private int style = 0;
    /**
     * When true, hardware Enter, numpad Enter and DPAD centre keys are no longer mapped to the OK
     * button.
     */
    private boolean enterKeyDisabled = false;

    /**
     * Receives the full buffer text after each accepted append or delete; this class ignores the
     * returned boolean.
     */
    public interface OnInputChangeListener {
        boolean onInputChanged(String input);
    }

    public void setInputListener(OnInputChangeListener listener) {
        inputListener = listener;
    }

    public static final NumberKeyboardFragment newInstance() {
        return new NumberKeyboardFragment();
    }

    public void setEnterKeyDisabled(boolean enterKeyDisabled) {
        this.enterKeyDisabled = enterKeyDisabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // style is read only here, so setStyle(1) must be called before the view is created to get
        // the white layout.
        if (style == 1) {
            rootView = inflater.inflate(R.layout.checkout_keyboard_white, container, false);
        } else {
            rootView = inflater.inflate(R.layout.checkout_keyboard, container, false);
        }
        bindViews(rootView);

        // A long press on delete wipes the whole field, unlike a tap, which removes one character.
        numDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clearInput();
                return true;
            }
        });

        // Re-applies settings made before the view existed: quantity input disables the dot key,
        // and type 2 shows the minus key and its divider.
        if (inputType == 1) {
            numDot.setEnabled(false);
        } else if (inputType == 2) {
            subBtn.setVisibility(View.VISIBLE);
            subDivider.setVisibility(View.VISIBLE);
        }

        // setActionType only touches views once they exist, so the stored value is replayed now
        // that they do.
        setActionType(actionType);

        decimalDigits = AppConfig.decimalDigits;

        return rootView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Events from the on-screen soft keyboard are left to the system, so only physical key
        // presses are handled here.
        if (event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD) {
            return false;
        }

        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Converts the keycode to a digit character: for KEYCODE_7, the difference from
            // KEYCODE_0 is 7, and adding '0' gives '7'.
            char c = (char) (keyCode + '0' - KeyEvent.KEYCODE_0);
            append(c);
            return true;
        }

        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            char c = (char) (keyCode + '0' - KeyEvent.KEYCODE_NUMPAD_0);
            append(c);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            // In quantity mode the dot key is consumed without typing anything; append also
            // rejects a second dot.
            if (inputType == 0 || inputType == 2) {
                append('.');
            }

            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            delete();

            return true;
        }

        if (!enterKeyDisabled
                && (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            // Routes through onClick so the fast double-click guard and the OK action apply
            // exactly as for a tap.
            onClick(okBtn);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up every key and registers this fragment as their click listener, so all taps arrive
     * in onClick; each ID must exist in both keyboard layouts or the listener call fails on null.
     */
    private void bindViews(View view) {
        num1 = (Button) view.findViewById(R.id.num_1);
        num2 = (Button) view.findViewById(R.id.num_2);
        num3 = (Button) view.findViewById(R.id.num_3);
        num4 = (Button) view.findViewById(R.id.num_4);
        num5 = (Button) view.findViewById(R.id.num_5);
        num6 = (Button) view.findViewById(R.id.num_6);
        num7 = (Button) view.findViewById(R.id.num_7);
        num8 = (Button) view.findViewById(R.id.num_8);
        num9 = (Button) view.findViewById(R.id.num_9);
        num0 = (Button) view.findViewById(R.id.num_0);
        num00 = (Button) view.findViewById(R.id.num_00);
        numDot = (Button) view.findViewById(R.id.num_dot);
        numDel = (ImageButton) view.findViewById(R.id.num_del);
        addBtn = (Button) view.findViewById(R.id.num_add);
        subBtn = (Button) view.findViewById(R.id.num_sub);
        closeIv = (ImageView) view.findViewById(R.id.num_close);
        okBtn = (Button) view.findViewById(R.id.ok_btn);
        keyboardBg = (LinearLayout) view.findViewById(R.id.keyboard_bg_ll);
        numPadLl = (LinearLayout) view.findViewById(R.id.num_pad_ll);
        addDivider = view.findViewById(R.id.dv_add);
        subDivider = view.findViewById(R.id.dv_sub);

        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);
        num0.setOnClickListener(this);
        num00.setOnClickListener(this);
        numDot.setOnClickListener(this);
        numDel.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * After this, append, delete and clearInput return immediately until selectInput is called
     * again.
     */
    public void clearTarget() {
        currentInput = null;
    }

    /**
     * Makes inputText the edit target: it deselects the previous target, loads the new text into
     * the buffer, reads the max length and sets firstInput so the first key replaces the text.
     */
    public void selectInput(TextView inputText) {
        if (currentInput != null) {
            currentInput.setSelected(false);
        }

        currentInput = inputText;
        originalText = inputText.getText().toString();
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        inputBuffer.append(inputText.getText().toString());

        maxLength = AndroidUtil.getMaxLength(inputText);
        firstInput = true;

        inputText.requestFocus();
        inputText.setSelected(true);
    }

    /**
     * Replaces both the buffer and the target's text; currentInput must already be set, because it
     * is used without a null check.
     */
    public void setText(String text) {
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        inputBuffer.append(text);
        firstInput = true;

        currentInput.setText(text);

        currentInput.requestFocus();
        currentInput.setSelected(true);
    }

    /**
     * 输入类型，0是金额型，1是数量型
     *
     * @param inputType 输入类型
     */
    public void setInputType(int inputType) {
        // The stored value is also read by onCreateView and append; the dot key is toggled now
        // only if the view already exists.
        this.inputType = inputType;

        if (rootView != null && isAdded()) {
            if (inputType == 1) {
                numDot.setEnabled(false);
            } else {
                numDot.setEnabled(true);
            }
        }
    }

    /**
     * 文本区域动作类型
     *
     * @param actionType 文本区域动作类型
     */
    public void setActionType(int actionType) {
        // Values not listed leave the buttons as they are. specialMode is set only for 2, 3, 7, 8
        // and 12 and is not reset here, so switching away from those modes keeps the previous
        // num00 behaviour.
        this.actionType = actionType;

        if (rootView != null && isAdded()) {
            if (this.actionType == 1) {
                okBtn.setText(R.string.key_search);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (this.actionType == 0) {
                okBtn.setText(R.string.key_confirm);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (this.actionType == -1) {
                okBtn.setText(R.string.back);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (this.actionType == 2) {
                num00.setText(getResources().getString(R.string.check_zero_recovery));
                okBtn.setText(R.string.key_confirm);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
                specialMode = 1;
            } else if (this.actionType == 3) {
                addBtn.setVisibility(View.VISIBLE);
                addDivider.setVisibility(View.VISIBLE);
                num00.setText("C");
                specialMode = 2;
            } else if (this.actionType == 5) {
                okBtn.setText(R.string.key_exit);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (this.actionType == 6) {
                okBtn.setText(R.string.key_choose);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (this.actionType == 7) {
                okBtn.setText(R.string.key_confirm);
                num00.setText(R.string.input_method);
                num00.setTextSize(20);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
                specialMode = 3;
            } else if (this.actionType == 8) {
                // Mode 8 starts like mode 3, then hides the add key again, hides the dot and shows
                // the close icon with the coupon label on OK.
                addBtn.setVisibility(View.VISIBLE);
                addDivider.setVisibility(View.VISIBLE);
                num00.setText("C");
                specialMode = 2;

                numDot.setVisibility(View.GONE);
                closeIv.setVisibility(View.VISIBLE);
                okBtn.setText(R.string.check_coupon_ver);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (this.actionType == 12) {
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
                num00.setText("-");
                specialMode = 4;
            }
        }
    }

    public TextView getCurrentInput() {
        return currentInput;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setFirstInput(boolean isFirstInput) {
        this.firstInput = isFirstInput;
    }

    public interface OnActionListener {
        /**
         * ok、close和系统键盘切换执行
         *
         * @param action OK、CLOSE或SYSTEM_KEYBOARD
         */
        void onAction(String action);
    }

    /**
     * performClick goes through onClick, so the double-click guard and the OK action both apply.
     */
    public void clickOk() {
        okBtn.performClick();
    }

    public void clickDoubleZero() {
        num00.performClick();
    }

    /**
     * Disables the digits, dot and delete, but leaves OK usable with the finish label; the add,
     * minus and close keys are left as they are.
     */
    public void disableKeyboard() {
        keyboardBg.setEnabled(false);
        numPadLl.setEnabled(false);
        num1.setEnabled(false);
        num4.setEnabled(false);
        num7.setEnabled(false);
        num00.setEnabled(false);
        num2.setEnabled(false);
        num5.setEnabled(false);
        num8.setEnabled(false);
        num0.setEnabled(false);
        num3.setEnabled(false);
        num6.setEnabled(false);
        num9.setEnabled(false);
        numDot.setEnabled(false);
        numDel.setEnabled(false);
        numDel.setAlpha(0.3f);
        okBtn.setActivated(true);
        okBtn.setText(R.string.key_finish);
    }

    private OnActionListener actionListener;

    private void append(char c) {
        if (currentInput == null) {
            return;
        }

        // The first key after selection clears the old text, except '+', which keeps it so the
        // next amount is added after it.
        if (firstInput) {
            if (c != '+') {
                clearInput();
            }
            firstInput = false;
        }

        AppLogger.log("inputType = " + inputType);
        AppLogger.log("append c = " + c);

        // For input such as 12+3.5, the checks below look only at the part after the first '+',
        // here 3.5; if nothing follows the '+' yet, they see an empty string.
        String tempData = inputBuffer.toString();

        if (tempData.contains("+")) {
            String[] strings = tempData.split("\\+");
            if (strings.length > 1 && !StringUtils.isNullOrEmpty(strings[1])) {
                tempData = strings[1];
            } else {
                tempData = "";
            }
        }

        // Only one dot is allowed per number, and none at all in quantity mode.
        if (inputType == 1 || tempData.contains(".")) {
            if (c == '.') {
                return;
            }
        }


        // In mode 3, '+' is refused when the buffer is empty or already contains a '+' after its
        // first character.
        if (actionType == 3 && (inputBuffer.length() == 0 || inputBuffer.indexOf("+") > 0) && c == '+') {
            return;
        }

        // Caps the decimal places. With decimalDigits 2 and 3.45 typed, the dot is at index 1 and
        // 4 - 1 = 3 > 2, so another digit is refused; 3.4 gives 3 - 1 = 2 and still accepts one
        // more.
        int index = tempData.indexOf(".");
        if (index > -1 && c != '+') {
            if ((tempData.length() - index) > decimalDigits) {
                return;
            }
        }

        // In mode 12 at most one minus sign is allowed.
        if (actionType == 12 && tempData.contains("-") && c == '-') {
            return;
        }

        AppLogger.log("maxLen = " + maxLength);
        // At maxLength the key is dropped silently, with no listener call, though the view is
        // still deselected below.
        if (maxLength == -1 || maxLength > inputBuffer.length()) {
            // Mode 12 puts the minus sign at the front, so typing 25 and then '-' gives -25.
            if (actionType == 12 && c == '-') {
                inputBuffer.insert(0, c);
            } else {
                inputBuffer.append(c);
            }

            currentInput.setText(inputBuffer.toString());
            // Keeps the caret of an EditText at the end after its text is replaced.
            if ((currentInput instanceof EditText) && currentInput.length() > 0) {
                ((EditText) currentInput).setSelection(currentInput.length());
            }
            if (inputListener != null) {
                inputListener.onInputChanged(inputBuffer.toString());
            }
        }

        currentInput.setSelected(false);
    }

    /**
     * The first delete after selection clears the whole field. Later ones reload the buffer from
     * the view's current text and drop its last character, so text edited directly in the view is
     * taken into account.
     */
    public void delete() {
        if (currentInput == null) {
            return;
        }

        AppLogger.log("delete isFirstInput = " + firstInput);

        if (firstInput) {
            clearInput();
            firstInput = false;

            if (inputListener != null) {
                inputListener.onInputChanged(inputBuffer.toString());
            }
        } else {
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
            AppLogger.log("inputView.getText().toString()");
            inputBuffer.append(currentInput.getText().toString());
            // When the view is already empty, nothing changes and the listener is not called.
            if (inputBuffer.length() > 0) {
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                currentInput.setText(inputBuffer.toString());
                if ((currentInput instanceof EditText) && currentInput.length() > 0) {
                    ((EditText) currentInput).setSelection(currentInput.length());
                }
                if (inputListener != null) {
                    inputListener.onInputChanged(inputBuffer.toString());
                }
            }
        }

        currentInput.setSelected(false);
    }

    /**
     * 清除现在用户输入的
     */
    public void clearInput() {
        // Does not notify inputListener and does not change firstInput.
        if (currentInput == null) {
            return;
        }

        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        currentInput.setText("");
        currentInput.setSelected(false);
    }

    public void clear() {
        clearInput();
    }

    @Override
    public void onClick(View v) {
        // The num00 key's action depends on specialMode, which setActionType sets.
        switch (v.getId()) {
            case R.id.num_close:
                if (actionListener != null) {
                    actionListener.onAction("CLOSE");
                }
                break;
            case R.id.num_add:
                append('+');
                break;
            case R.id.num_sub:
                append('-');
                break;
            case R.id.num_1:
                append('1');
                break;
            case R.id.num_2:
                append('2');
                break;
            case R.id.num_3:
                append('3');
                break;
            case R.id.num_4:
                append('4');
                break;
            case R.id.num_5:
                append('5');
                break;
            case R.id.num_6:
                append('6');
                break;
            case R.id.num_7:
                append('7');
                break;
            case R.id.num_8:
                append('8');
                break;
            case R.id.num_9:
                append('9');
                break;
            case R.id.num_0:
                append('0');
                break;
            case R.id.num_00:
                // Mode 1 writes 999 directly into the view without updating the buffer, then
                // reports OK.
                if (specialMode == 1) {
                    if (currentInput == null) {
                        break;
                    }
                    currentInput.setText("999");
                    if (actionListener != null) {
                        actionListener.onAction("OK");
                    }
                } else if (specialMode == 2) {
                    clearInput();
                } else if (specialMode == 3) {
                    if (actionListener != null) {
                        actionListener.onAction("SYSTEM_KEYBOARD");
                    }
                } else if (specialMode == 4) {
                    append('-');
                } else {
                    // Two separate appends, so each zero passes the decimal and length checks;
                    // near the limit only one may be added.
                    append('0');
                    append('0');
                }
                break;
            case R.id.num_dot:
                append('.');
                break;
            case R.id.num_del:
                delete();
                break;
            case R.id.ok_btn:
                // A second OK tap within the guard's interval for this key is ignored, so the
                // action is not reported twice.
                if (ClickGuard.isFastDoubleClick("keyboardOKFastDoubleClick")) {
                    return;
                }

                if (actionListener != null) {
                    actionListener.onAction("OK");
                }
                break;
            default:
                break;

        }
    }

    /**
     * OK键的文字有的需要根据不同的情况使用不同的文字
     *
     * @param resId 文字资源
     */
    public void setOkText(int resId) {
        // okBtn must already be bound, so call this only after the view has been created.
        okBtn.setText(ManagerApp.getInstance().getText(resId));
    }

    /**
     * Only affects the next onCreateView, where 1 selects the white layout.
     */
    public void setStyle(int style) {
        this.style = style;
    }
}
