/*
 * Dialog where the user types an amount for a pending Account, either to finish enrolling it or to
 * drop it. Accept writes the typed amount into the account and hands the account to
 * PaymentMethodsEnrollPresenter. The no-charge button asks for confirmation and then has the
 * presenter remove the card. The presenter answers through enrollmentSuccess, enrollmentFail or
 * removeCardSuccess. Each path that closes the dialog reports to the PaymentMethodsView given to
 * newInstance, either to open the success dialog or to reload the card list. initView creates the
 * presenter and the views that the click handlers use.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.presenter.PaymentMethodsEnrollPresenter;
import com.rensatec.pagosbancomer.utils.MoneyTextWatcher;
import com.rensatec.pagosbancomer.viewsInterfaces.PaymentMethodsEnrollView;
import com.rensatec.pagosbancomer.viewsInterfaces.PaymentMethodsView;

public class PaymentMethodsEnrollFragment extends BaseFragment implements View.OnClickListener, MoneyTextWatcher.OnMoneyEditTextChangeListener, PaymentMethodsEnrollView {
    /**
     * Created in initView, so it exists only once the layout has been inflated. The presenter
     * reports back through this class's PaymentMethodsEnrollView methods.
     */
    private PaymentMethodsEnrollPresenter presenter;
    private Account mAccount = null;
    private PaymentMethodsView mView = null;

    private EditText mEdtPennyDropAmount = null;
    private Button mBtnPennyDropAccept = null;

    /**
     * mAccount and mView are stored only on this instance, not in a Bundle, and every click and
     * callback reads them. A dialog the system rebuilds (rotation, process restore) has neither,
     * so onCreate closes it; the card stays pending in the list, where a tap opens this again.
     */
    public static PaymentMethodsEnrollFragment newInstance(Account account, PaymentMethodsView view) {
        PaymentMethodsEnrollFragment fragment = new PaymentMethodsEnrollFragment();

        fragment.mAccount = account;
        fragment.mView = view;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mAccount == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_payment_methods_enroll, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        presenter = new PaymentMethodsEnrollPresenter(getContext(), this);

        //  CLOSE BUTTON
        view.findViewById(R.id.btn_payment_methods_enroll_close).setOnClickListener(this);

        //  NO CHARGE BUTTON
        view.findViewById(R.id.btn_payment_methods_enroll_no_charge).setOnClickListener(this);

        //  ACCEPT BUTTON
        mBtnPennyDropAccept = (Button) view.findViewById(R.id.btn_payment_methods_enroll_accept);
        // Accept starts disabled. Only the MoneyTextWatcher turns it on or off, through
        // onMoneyEditTextChange, as the amount text changes.
        mBtnPennyDropAccept.setEnabled(false);
        mBtnPennyDropAccept.setOnClickListener(this);

        //  EDIT TEXT AMOUNT
        mEdtPennyDropAmount = (EditText) view.findViewById(R.id.edt_payment_methods_enroll_amount);
        mEdtPennyDropAmount.addTextChangedListener(new MoneyTextWatcher(mEdtPennyDropAmount, this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_payment_methods_enroll_close) {
            dismiss();
            // Closing also reloads the list in the parent screen, so the card shows its current
            // state there.
            closeAndUpdateCardsList();
        } else if (id == R.id.btn_payment_methods_enroll_accept) {
            // getAmount yields 0 when the field text does not parse as a number.
            mAccount.setPennyDropAmount(getAmount());
            presenter.enrollmentCard(mAccount);
        } else if (id == R.id.btn_payment_methods_enroll_no_charge) {

            // Only the accept listener of this alert removes the card, and cancelling leaves the
            // dialog as it was. A successful removal comes back in removeCardSuccess, which closes
            // the dialog and refreshes the list.
            Tools.alertWarning(getString(R.string.alert_title_payment_methods_enroll_no_charge),
                    getString(R.string.alert_message_payment_methods_enroll_no_charge),
                    null,
                    getString(R.string.action_accept),
                    getString(R.string.action_cancel),
                    true,
                    getContext(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.removeCard(mAccount);
                        }
                    });
        }
    }

    @Override
    public void onMoneyEditTextChange(boolean enable) {
        mBtnPennyDropAccept.setEnabled(enable);
    }

    @Override
    public void enrollmentSuccess() {
        dismiss();
        // The parent screen opens the success dialog with the same account. This one is already
        // dismissed by then, so the two dialogs are never shown together.
        mView.showPaymentMethodsEnrollSuccessView(mAccount);
    }

    @Override
    public void enrollmentFail(String error) {
        Tools.hideActivityIndicator();

        String title = getString(R.string.title_message_error);
        String btnAccept = getString(R.string.action_accept);
        // The default listener does nothing, so closing the alert leaves this dialog open and the
        // user can type another amount.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        // The server text is compared, ignoring case, with two known error strings, which get
        // their own title and message. Any other text, or a null or empty one, is shown as it
        // came, under the generic error title.
        if (error != null && !error.isEmpty()) {
            if (error.equalsIgnoreCase(getString(R.string.error_parser_payment_methods_enroll_amount_wrong))) {
                title = getString(R.string.alert_title_payment_methods_enroll_amount_wrong);
                error = getString(R.string.alert_message_payment_methods_enroll_amount_wrong);
            }
            else if (error.equalsIgnoreCase(getString(R.string.error_parser_payment_methods_enroll_attempt_number_exceeded))) {
                title = getString(R.string.alert_title_payment_methods_enroll_attempt_number_exceeded);
                error = getString(R.string.alert_message_payment_methods_enroll_attempt_number_exceeded);
                // Once the attempts are exhausted, closing the alert also closes this dialog and
                // reloads the list instead of allowing another try.
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeAndUpdateCardsList();
                    }
                };
            }
        }

        Tools.showAlertError(title, error, getString(R.string.code_verifyCards), btnAccept, null, false, getContext(), listener);
    }

    private void closeAndUpdateCardsList() {
        dismiss();
        mView.updatePaymentMethodsList();
    }

    @Override
    public void removeCardSuccess() {
        closeAndUpdateCardsList();
    }

    private float getAmount() {
        // Only "$" signs are removed before parsing. For example, "$12.50" becomes "12.50", which
        // parses to 12.5f, while "$1,000.00" leaves a comma, throws NumberFormatException and
        // yields 0.
        String textAmount = mEdtPennyDropAmount.getText().toString().replace("$", "");
        float amount = 0;

        try {
            amount = Float.parseFloat(textAmount);
        }
        catch (NumberFormatException nfe) {}

        return amount;
    }

}
