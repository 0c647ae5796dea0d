/*
 * Shows a confirmation dialog whose body text comes from a string resource with two ranges set in
 * bold, and routes its three buttons through one click handler. Accept closes the dialog and, when
 * newInstance was given both an account and a callback view, passes the account to that view's
 * addPaymentMethod; cancel and close only close the dialog.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.viewsInterfaces.PaymentMethodsView;

public class PaymentMethodsChargeConfirmationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Account handed over on accept; set only through newInstance and read only in onClick.
     */
    private Account mAccount = null;
    /**
     * Receives the account on accept; PaymentMethodsDialogFragment passes itself here when it
     * opens this dialog.
     */
    private PaymentMethodsView mView = null;

    public PaymentMethodsChargeConfirmationFragment() {
    }

    /**
     * Build through this factory. The empty constructor leaves the account and the view null, and
     * the accept branch of onClick then only dismisses.
     */
    public static PaymentMethodsChargeConfirmationFragment newInstance(Account account, PaymentMethodsView view) {

        PaymentMethodsChargeConfirmationFragment fragment = new PaymentMethodsChargeConfirmationFragment();
        fragment.mView = view;
        fragment.mAccount = account;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the dialog attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.layout_payment_methods_charge_confirmation, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        View btnAccept = rootView.findViewById(R.id.btn_payment_methods_charge_confirmation_accept);
        btnAccept.setOnClickListener(this);

        View btnCancel = rootView.findViewById(R.id.btn_payment_methods_charge_confirmation_cancel);
        btnCancel.setOnClickListener(this);

        View btnClose = rootView.findViewById(R.id.btn_payment_methods_charge_confirmation_close);
        btnClose.setOnClickListener(this);

        TextView title = (TextView) rootView.findViewById(R.id.txt_payment_methods_charge_confirmation_body);
        String texto = getString(R.string.payment_methods_charge_confirmation_body);
        SpannableString ss = new SpannableString(texto);
        // The bounds are character offsets into the resource text, with the end exclusive, so the
        // bold ranges only fall on the same words while the string keeps its current wording and
        // length.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 43, 112, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 213, 250, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView txtView = (TextView) rootView.findViewById(R.id.txt_payment_methods_charge_confirmation_body);
        txtView.setText(ss);
    }

    @Override
    public void onClick(View view) {

        // Buttons are told apart by resource id; a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.btn_payment_methods_charge_confirmation_accept:
                // The dialog closes before the callback runs, so with a null account or view,
                // accept behaves like cancel.
                dismiss();
                if (mView != null && mAccount != null) {
                    mView.addPaymentMethod(mAccount);
                }
                break;
            case R.id.btn_payment_methods_charge_confirmation_cancel:
            case R.id.btn_payment_methods_charge_confirmation_close:
                dismiss();
                break;
        }
    }
}
