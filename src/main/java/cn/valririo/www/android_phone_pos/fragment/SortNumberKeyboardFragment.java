/*
 * Provides an on-screen numeric keypad that edits the text of whichever TextView was last passed
 * to setInputView. Button taps and hardware key events both go through append and delete. These
 * keep inputBuffer and the bound view's text in step, and the view is only changed by append,
 * delete and clearInput. Until setInputView is called, every editing call does nothing. The first
 * key pressed after binding replaces the existing text. The decimal-place limit is checked only on
 * the term after a '+'. OK, whether tapped or sent as Enter, goes through a double-click guard and
 * then reports "OK" to the ActionListener.
 */
package cn.valririo.www.android_phone_pos.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ClickGuard;

public class SortNumberKeyboardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * A value of 1 means integer-only: the dot button is disabled and '.' is rejected. Values 0
     * and 2 accept a hardware period key.
     */
    private int inputType = 0;
    private int actionType = 0;
    private TextView inputView;
    /**
     * Holds the same text as the bound view. append builds on it, while delete first reloads it
     * from the view.
     */
    private StringBuffer inputBuffer = new StringBuffer(16);

    private String selectedText;
    private int maxLength;
    /**
     * Stays true from setInputView until the first key, so that key replaces the preselected text
     * instead of extending it.
     */
    private boolean firstInput = true;
    private int decimalDigits = 2;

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
    private Button numDot;
    private ImageButton numDel;
    private Button okBtn;
    private LinearLayout keyboardBg;

    private ActionListener actionListener;
    private InputListener inputListener;
    /**
     * When true, Enter keys are not treated as OK and fall through to the superclass.
     */
    private boolean enterDisabled = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.checkout_keyboard_sort, container, false);
        bindViews(rootView);
        // Returning true consumes the long press, so the ordinary click that would delete one
        // character does not also fire.
        numDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clearInput();
                return true;
            }
        });
        if (inputType == 1) {
            numDot.setEnabled(false);
        }

        setActionType(actionType);

        // Reloaded each time the view is created, so it follows the current AppConfig setting.
        decimalDigits = AppConfig.decimalDigits;

        return rootView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // The key codes for 0 to 9 are consecutive. For example, KEYCODE_5 minus KEYCODE_0 is
            // 5, and adding '0' gives '5'.
            append((char) (keyCode + '0' - KeyEvent.KEYCODE_0));
            return true;
        }

        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            append((char) (keyCode + '0' - KeyEvent.KEYCODE_NUMPAD_0));
            return true;
        }

        // The period key is consumed even in integer mode, so it never reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            if (inputType == 0 || inputType == 2) {
                append('.');
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            delete();
            return true;
        }

        if (!enterDisabled) {
            // Sends Enter through the same path as the OK button, including its double-click
            // guard.
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                onClick(okBtn);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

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
        numDot = (Button) view.findViewById(R.id.num_dot);
        numDel = (ImageButton) view.findViewById(R.id.num_del);
        okBtn = (Button) view.findViewById(R.id.ok_btn);
        keyboardBg = (LinearLayout) view.findViewById(R.id.keyboard_bg_ll);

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
        numDot.setOnClickListener(this);
        numDel.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    /**
     * The argument must not be null. The previous view is deselected, its text is copied into the
     * buffer, and its maximum length is read, where -1 means no limit in append.
     */
    public void setInputView(TextView inputView) {
        if (this.inputView != null) this.inputView.setSelected(false);
        this.inputView = inputView;
        this.selectedText = inputView.getText().toString();

        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        inputBuffer.append(inputView.getText().toString());

        maxLength = AndroidUtil.getMaxLength(inputView);
        firstInput = true;

        inputView.requestFocus();

        inputView.setSelected(true);

        // Together with setSelected(true), this highlights the loaded text, which the first key
        // will replace.
        inputView.setHighlightColor(AndroidUtil.getColor(R.color.selected_bg));

    }

    /**
     * Only stores the value; onCreateView passes the stored field back through here.
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public TextView getInputView() {
        return inputView;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void append(char c) {
        if (inputView == null) {
            return;
        }

        if (firstInput) {
            // '+' keeps the existing text, so "12" followed by '+' becomes "12+". Any other first
            // key starts from empty.
            if (c != '+') {
                clearInput();
            }
            firstInput = false;
        }

        AppLogger.log("inputType = " + inputType);

        AppLogger.log("append c = " + c);

        String tmpInputStr = inputBuffer.toString();

        // Only the part after '+' is checked for the decimal point and digits
        if (tmpInputStr.contains("+")) {
            // For "3.5+1.2" the checks use "1.2". For "3.5+" the split gives only "3.5", so the
            // new term counts as empty and may take a dot.
            String[] splitResult = tmpInputStr.split("\\+");
            if (splitResult.length > 1 && !StringUtils.isNullOrEmpty(splitResult[1])) {
                tmpInputStr = splitResult[1];
            } else {
                tmpInputStr = "";
            }
        }

        if ((inputType == 1 || tmpInputStr.contains("."))
                && c == '.') {
            return;
        }

        int dotPosition = tmpInputStr.indexOf(".");
        // With 2 decimal digits, "1.2" gives 3 - 1 = 2, which is not more than 2, so a digit is
        // accepted and the text becomes "1.25". "1.25" gives 3, so further digits are dropped. '+'
        // skips this check so a new term can start.
        if (dotPosition > -1 && c != '+' && (tmpInputStr.length() - dotPosition) > decimalDigits) {
            return;
        }

        AppLogger.log("maxLen = " + maxLength);
        // The limit counts the whole buffer, including earlier terms and '+'. When the buffer is
        // full, the character is silently dropped.
        if (maxLength == -1 || maxLength > inputBuffer.length()) {
            inputBuffer.append(c);
            inputView.setText(inputBuffer.toString());
            // Moves the cursor to the end, because setText alone does not put it after the new
            // character.
            if (inputView instanceof EditText && inputView.length() > 0) {
                ((EditText) inputView).setSelection(inputView.length());
            }
            if (inputListener != null) {
                inputListener.onTextChanged(inputBuffer.toString());
            }
        }

        // Reached only after the dot and decimal checks pass. It clears the highlight set by
        // setInputView.
        inputView.setSelected(false);

    }

    /**
     * 删除最后一个字符
     */
    public void delete() {
        if (inputView == null) {
            return;
        }

        AppLogger.log("delete isFirstInput = " + firstInput);
        // Treats the first key after binding as "delete everything", just as append replaces the
        // text on its first key.
        if (firstInput) {
            clearInput();
            firstInput = false;

            if (inputListener != null) {
                inputListener.onTextChanged(inputBuffer.toString());
            }
        } else {
            if (inputBuffer.length() > 0) {
                // Reloads the buffer from the view, so text set on the view directly is what gets
                // shortened.
                inputBuffer.delete(0, inputBuffer.length());
            }
            AppLogger.log("inputView.getText().toString()");
            inputBuffer.append(inputView.getText().toString());

            // On empty text nothing is removed and the listener is not called.
            if (inputBuffer.length() > 0) {
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                inputView.setText(inputBuffer.toString());
                if (inputView instanceof EditText && inputView.length() > 0) {
                    ((EditText) inputView).setSelection(inputView.length());
                }

                if (inputListener != null) {
                    inputListener.onTextChanged(inputBuffer.toString());
                }
            }
        }

        inputView.setSelected(false);
    }

    /**
     * 清空输入内容
     */
    public void clearInput() {
        if (inputView == null) {
            return;
        }

        // Does not reset firstInput and does not notify the input listener.
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }

        inputView.setText("");
        inputView.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.num_dot:
                append('.');
                break;
            case R.id.num_del:
                delete();
                break;
            case R.id.ok_btn:
                // A second OK within the guard's window for this key is ignored, so the action is
                // not fired twice.
                if (ClickGuard.isFastDoubleClick("keyboardOKFastDoubleClick")) {
                    return;
                }
                if (actionListener != null) {
                    actionListener.onAction("OK");
                }
                break;
        }
    }

    public interface ActionListener {
        /**
         * In this code the action string is always "OK".
         */
        void onAction(String action);
    }

    public interface InputListener {
        /**
         * The returned boolean is ignored by every call here.
         */
        boolean onTextChanged(String text);
    }

}
