/*
 * EditText for amounts that keeps the digits the user typed in typedString and, after every key,
 * redisplays them formatted by Tools.formatAmountFromServer. A TextWatcher compares the text
 * length before and after each change. A shorter text drops the last typed digit, and a longer one
 * appends the digit just before the cursor. The isSettingText and isResetting flags keep the
 * field's own setText calls from being treated as typing.
 */
package evtabex.api.codigoqr.implementations;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import dorvara.aplicaciones.bmovil.classes.common.Tools;

public class AmountField extends AppCompatEditText {
        /**
         * Text shown before the current edit, captured in beforeTextChanged; onTextChanged
         * compares its length with the new text to tell a deletion from an insertion.
         */
        private String amountString;
        private StringBuffer typedString;
        private boolean isSettingText;
        private boolean isResetting;
        /**
         * Set only by setAmountEFI; when true, setFormattedText appends "00" to the typed digits
         * before formatting.
         */
        private boolean mAcceptCents;

        public AmountField(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.amountString = null;
            this.typedString = new StringBuffer();
            this.isSettingText = false;
            this.isResetting = false;
            this.mAcceptCents = false;
            this.reset();
            this.setCursorVisible(true);
            this.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    String newAmount = AmountField.super.getText().toString();
                    // The previous text is recorded only for user edits, so a programmatic setText
                    // does not move the baseline.
                    if(!AmountField.this.isSettingText) {
                        AmountField.this.amountString = newAmount;
                    }

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String newAmount = AmountField.super.getText().toString();
                    if(!AmountField.this.isSettingText && !AmountField.this.isResetting) {
                        if(AmountField.this.length() < AmountField.this.amountString.length()) {
                            // Deleting with no typed digits left clears the field completely
                            // through reset.
                            if(AmountField.this.typedString.length() > 0) {
                                AmountField.this.typedString.deleteCharAt(AmountField.this.typedString.length() - 1);
                                AmountField.this.setFormattedText();
                            } else {
                                AmountField.this.reset();
                            }
                        } else if(AmountField.this.length() > AmountField.this.amountString.length()) {
                            // getSelectionEnd returns -1 when there is no cursor, which gives -2
                            // here; in that case the last character is taken as the new digit.
                            int pos = AmountField.this.getSelectionEnd() - 1;
                            if(pos == -2) {
                                pos = AmountField.this.length() - 1;
                            }

                            char newDigit = newAmount.charAt(pos);
                            // Leading zeros are dropped: a '0' is kept only after another digit
                            // has been typed, but the text is still reformatted, so the stray zero
                            // disappears from the display.
                            if(newDigit != '0' || AmountField.this.typedString.length() != 0) {
                                AmountField.this.typedString.append(newDigit);
                            }

                            AmountField.this.setFormattedText();
                        }
                    }

                }

                public void afterTextChanged(Editable s) {
                    // Clears the flag set by setFormattedText or setAmount once the change is
                    // finished, and keeps the cursor at the end so the next digit lands after the
                    // text.
                    AmountField.this.isSettingText = false;
                    AmountField.this.setSelection(AmountField.this.length());
                }
            });
        }

        private void setFormattedText() {
            this.isSettingText = true;
            String newAmount = this.typedString.toString();
            if(this.mAcceptCents) {
                newAmount = newAmount + "00";
            }

            newAmount = Tools.formatAmountFromServer(newAmount);
            this.setText(newAmount);
        }

        public void setAmount(String amount) {
            amount = Tools.formatAmountFromServer(amount);
            this.isSettingText = true;
            this.setText(amount);
        }

        public void setAmountEFI(String amount) {
            this.mAcceptCents = true;
            amount = Tools.formatAmountFromServer(amount);
            this.isSettingText = true;
            this.setText(amount);
        }

        /**
         * Returns the displayed text with every ',' and '.' removed, so "1,234.50" gives "123450".
         */
        public String getAmount() {
            String baseString = super.getText().toString();
            return baseString.replace(",", "").replace(".", "");
        }

        /**
         * Looks only at typed digits, so an amount set through setAmount or setAmountEFI still
         * counts as empty.
         */
        public boolean isEmpty() {
            return this.typedString.length() == 0;
        }

        public void reset() {
            // isResetting stops the watcher from handling the cleared text as a deletion.
            this.isResetting = true;
            this.typedString = new StringBuffer();
            this.setText("");
            this.isResetting = false;
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
        }
}
