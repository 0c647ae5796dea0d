package com.rensatec.pagosbancomer.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.viewsInterfaces.PaymentMethodsView;

/**
 * Confirmation shown after a card is enrolled. Both of its buttons do the same thing.
 */
public class PaymentMethodsEnrollSuccessFragment extends BaseFragment implements View.OnClickListener {
    private Account mAccount = null;
    private PaymentMethodsView mView = null;

    /**
     * Fields are set directly on the instance. mAccount is kept but never read in this class. A
     * dialog the system rebuilds (rotation, process restore) has no mView to reload the list, so
     * onCreate closes it; the card is enrolled already.
     */
    public static PaymentMethodsEnrollSuccessFragment newInstance(Account account, PaymentMethodsView view) {
        PaymentMethodsEnrollSuccessFragment fragment = new PaymentMethodsEnrollSuccessFragment();

        fragment.mAccount = account;
        fragment.mView = view;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mView == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_payment_methods_enroll_succcess, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_payment_methods_enroll_success_close).setOnClickListener(this);
        view.findViewById(R.id.btn_payment_methods_enroll_success_accept).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Either button dismisses the dialog and reloads the parent's card list, so the list
        // reflects the enrollment.
        if (id == R.id.btn_payment_methods_enroll_success_close || id == R.id.btn_payment_methods_enroll_success_accept) {
            dismiss();
            mView.updatePaymentMethodsList();
        }
    }
}
