/*
 * Rewrites an EditText's text as "$" followed by at most four characters, parses those as a float
 * and tells a listener whether the input is acceptable. With the min/max constructor, acceptable
 * means the amount is within the inclusive range; otherwise it means the field is not empty. The
 * watcher removes itself while it rewrites the text and then adds itself back.
 */
package com.rensatec.pagosbancomer.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

public class MoneyTextWatcher implements TextWatcher {

    public interface OnMoneyEditTextChangeListener {
        void onMoneyEditTextChange(boolean isOnEditingState);
    }

    private EditText mEditText = null;
    private OnMoneyEditTextChangeListener mEditTextListener = null;

    private Context mContext = null;
    private float amount = 0f;

    private float mMinAmount = 0f;
    /**
     * These defaults only apply with validation on, which the two-argument constructor leaves off.
     */
    private float mMaxAmount = 1f;
    private boolean validateMaxAndMinAmount = false;

    /**
     * Receives EditText that will be listened and the receiver
     * @param editText             EditText to be listened
     */
    public MoneyTextWatcher(EditText editText, OnMoneyEditTextChangeListener editTextListener) {
        mEditText = editText;
        mEditTextListener = editTextListener;
        mContext = mEditText.getContext();
        validateMaxAndMinAmount= false;
    }

    /**
     * Receives EditText that will be listened and the receiver
     * @param editText             EditText to be listened
     */
    public MoneyTextWatcher(EditText editText, OnMoneyEditTextChangeListener editTextListener,
                            float minAmount, float maxAmount) {
        mEditText = editText;
        mEditTextListener = editTextListener;
        mMinAmount = minAmount;
        mMaxAmount = maxAmount;
        mContext = mEditText.getContext();
        validateMaxAndMinAmount = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable textEditable) {
        // The limit counts characters, not digits: "12345" becomes "1234" and "12.50" becomes
        // "12.5".
        final int MAX_AMOUNT = 4;
        // Without this, the clear and insert below would call afterTextChanged again from inside
        // itself.
        mEditText.removeTextChangedListener(this);

        String inputAmount = textEditable.toString();

        // Every "$" is dropped wherever it appears, so the prefix is added back exactly once
        // below.
        inputAmount = inputAmount.replace("$", "");
        amount = 0;

        if(!inputAmount.isEmpty()) {

            if (inputAmount.length() > MAX_AMOUNT) {
                inputAmount = inputAmount.substring(0, MAX_AMOUNT);
            }

            try {
                // A non-numeric remainder such as "." or "1a" gives amount 0, which passes the
                // range check when mMinAmount is 0.
                amount = Float.parseFloat(inputAmount);
            } catch (NumberFormatException e) {
                amount = 0f;
            }

            inputAmount = "$" + inputAmount;
        }
        if(mEditTextListener!=null){
            // Example with min 10 and max 500: "$25" reports true, and "$12345" is cut to "$1234"
            // and reports false. Without range checking, a text of only "$" reports false because
            // the stripped text is empty.
            if(validateMaxAndMinAmount)
                mEditTextListener.onMoneyEditTextChange(amount >= mMinAmount && amount <= mMaxAmount);
            else
                mEditTextListener.onMoneyEditTextChange(!inputAmount.isEmpty());
        }

        // Emptying the filters keeps any InputFilter from changing or rejecting the rewritten
        // text; filters set on the editable beforehand are not put back.
        textEditable.setFilters(new InputFilter[]{});
        textEditable.clear();
        textEditable.insert(0, inputAmount);
        mEditText.addTextChangedListener(this);
    }
}
