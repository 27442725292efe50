/*
 * Text input field that, when system setting 939 is "Y", keeps the system soft keyboard hidden so
 * input comes from the app's own keyboard. init reads the setting once per instance and turns off
 * show-on-focus. hideKeyboard then hides any soft input on focus gain, on touch release, on
 * selection change and when the view is asked whether it is a text editor. With the setting off,
 * it stays a normal focusable field.
 */
package za.co.melsania.genesissystems.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;

public class NoImeEditText extends TextInputEditText {
    private InputMethodManager imm;
    /**
     * Read once in init, so an existing instance keeps the value it had when it was built.
     */
    private boolean activate_own_keyboard = true;
    public NoImeEditText(Context context) {
        super(context);
        init();
    }

    public NoImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoImeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // With the own keyboard active, this reports a text editor without asking the superclass.
        if(hideKeyboard()) return true;
        return super.onCheckIsTextEditor();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // With the own keyboard active, the superclass is not told about selection changes.
        if(hideKeyboard()) return;
        super.onSelectionChanged(selStart, selEnd);
    }

    private void init() {
        try {
            imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            activate_own_keyboard=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 939).equalsIgnoreCase("Y");
            // Stop Android Keyboard when the own keyboard is active
            if(!activate_own_keyboard) {
                setFocusableInTouchMode(true);
                setFocusable(true);
                setShowSoftInputOnFocus(true);
            }else {
                setShowSoftInputOnFocus(false);
                setShowSoftInputOnFocus(false);
            }
            setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    hideKeyboard();
                }
            });
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }
    /**
     * Returns true only when the own keyboard is active and the hide call did not throw; a null
     * imm makes the call throw, so it returns false.
     */
    private boolean hideKeyboard() {
        try {
            if(activate_own_keyboard) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
                return true;
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return false;
    }

}
