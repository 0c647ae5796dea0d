package com.rensatec.pagosbancomer.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Implements methods to watch the editing state of an EditText
 * (the listener is notified when the text length crosses the minimum length)
 */
public class EditTextWatcherImpl implements TextWatcher {

    public interface OnEditTextInputChangeListener {
        void onEditTextInputChange(View view, boolean isActive);
    }

    private View mView;

    private OnEditTextInputChangeListener mOnEditTextInputChangeListener = null;

    private boolean isActive;

    private int minInputLength;

    public EditTextWatcherImpl(View view, OnEditTextInputChangeListener onEditTextInputChangeListener, int inputLength) {
        super();
        mView = view;
        mOnEditTextInputChangeListener = onEditTextInputChangeListener;
        minInputLength = inputLength;
        isActive =  false;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Fires only on state changes. It turns active once the length reaches minInputLength, and
     * inactive once it falls below minInputLength. With a minimum of 4, typing to 4 fires true and
     * deleting to 3 fires false. Clearing from 5 to 0 at once also fires false.
     * With a minimum of 0 it can never turn inactive.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int textLength = s.toString().length();
        if(mOnEditTextInputChangeListener!=null){
            if (!isActive &&
                    (textLength == minInputLength ||
                    textLength > minInputLength)) {
                isActive = true;
                mOnEditTextInputChangeListener.onEditTextInputChange(mView, isActive);
            } else if (isActive && textLength < minInputLength) {
                isActive = false;
                mOnEditTextInputChangeListener.onEditTextInputChange(mView, isActive);

            }
        }
    }
}
