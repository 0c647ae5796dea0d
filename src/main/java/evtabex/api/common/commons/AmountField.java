/*
 * Amount input that keeps the digits the user typed in typedString and, after each edit, replaces
 * the display with those digits formatted by Tools.formatAmountFromServer. beforeTextChanged saves
 * the prior text, and onTextChanged compares lengths to tell a deletion from an insertion.
 * isSettingText marks the field's own setText calls so the watcher skips them, until
 * afterTextChanged clears the flag and moves the cursor to the end.
 */
package evtabex.api.common.commons;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class AmountField extends AppCompatEditText {

	private String amountString = null;
	private StringBuffer typedString = new StringBuffer();
	private boolean isSettingText = false;
	private boolean isResetting = false;
	private boolean mAcceptCents = false;


	public AmountField(final Context context, AttributeSet attrs) {
		super(context, attrs);

		reset();

		setCursorVisible(true);

		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String currentAmount = AmountField.super.getText().toString();

				if(!isSettingText && !isResetting) {
					if(length() < amountString.length()) {
						if(typedString.length() > 0) {
							typedString.deleteCharAt(typedString.length()-1);
							setFormattedText();
						} else {
							reset();
						}
					} else if(length() > amountString.length()) {
						char c;
						int index = getSelectionEnd() - 1;
						// getSelectionEnd returns -1 when there is no cursor, giving -2, so the
						// last character is taken instead.
						if(index == -2) {
							c = currentAmount.charAt(length()-1);
						} else {
							c = currentAmount.charAt(index);
						}
						// A leading 0 is ignored: typing 0 first leaves typedString empty, though
						// the display is still reformatted.
						if (c != '0' || typedString.length() != 0)
							typedString.append (c);
						setFormattedText();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				String currentAmount = AmountField.super.getText().toString();
				if(!isSettingText) {
					amountString = currentAmount;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				isSettingText = false;
				setSelection(length());
			}
		});
	}

	private void setFormattedText() {
		isSettingText = true;
		String s=typedString.toString();
		// Once setAmountEFI has run, this flag stays on, so typed digits 12 are formatted as 1200.
		if (mAcceptCents) s+="00";
		setText(Tools.formatAmountFromServer (s));
	}

	public void setAmount(String amount) {
		isSettingText = true;

		setText(Tools.formatAmountFromServer(amount));
	}

	public void setAmountEFI(String amount) {
		mAcceptCents = true;
		isSettingText = true;

		setText(Tools.formatAmountFromServer(amount));
	}

	public String getAmount() {
		return super.getText().toString().replace(",","");
	}

	public boolean isEmpty() {
		return typedString.length() == 0;
	}

	public void reset() {
		isResetting = true;
		typedString = new StringBuffer();

		setText("0.00");
		isResetting = false;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

}
