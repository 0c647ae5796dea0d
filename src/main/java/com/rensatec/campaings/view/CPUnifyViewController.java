/*
 * Password screen for unified access. onCreate reads the isSuccessfull extra and init then shows
 * either the password form or the success panel. A TextWatcher keeps "continue" disabled until the
 * password is 8 to 10 characters long, and a tap sends the typed text to
 * CPGetCampaignDelegate.updateAccess. The other two buttons return to the activity class of the
 * context stored in CPMainController.
 */
package com.rensatec.campaings.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensatec.campaings.R;
import com.rensatec.campaings.controller.CPMainController;
import com.rensatec.campaings.delegate.CPGetCampaignDelegate;

public class CPUnifyViewController extends CPBaseActivity {
    /**
     * Static, so the value is shared by every instance of this screen; onCreate overwrites it from
     * the intent before init reads it.
     */
    private static boolean isSuccessfull;
    private TextView tv_head, tv_Title_unify_access, tv_content_input_unify_access, tv_confirm_input_unify_access,
            tv_password;

    private ScrollView scrl_unify_Access_view, scroll_info_success_ufiny_access;

    private EditText edt_password_unify_access;

    private Button btn_continue_only_unify, btn_other_only_unify, btn_entendido_success_unify_access;
    CPGetCampaignDelegate cd = new CPGetCampaignDelegate(this);
    private TextView tv_title_success_ufiny_access;
    private TextView tv_info_success_unify_access;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_only_unify_main);
        if (getIntent() != null) {
            // The default is false when the extra is missing; showScreen always sends true, so a
            // screen opened through showScreen(2, …) starts on the success panel.
            isSuccessfull = getIntent().getBooleanExtra("isSuccessfull", false);
        }
        init();
    }

    private void init() {
        findViewByIdEmptyView();
        onClick();
        if (isSuccessfull) {
            // On success, the input scroll view is hidden and the success scroll view takes its
            // place.
            scrl_unify_Access_view.setVisibility(View.GONE);
            scroll_info_success_ufiny_access.setVisibility(View.VISIBLE);
        }
        // "Continue" starts disabled and faded; only the text watcher can enable it.
        btn_continue_only_unify.setEnabled(false);
        btn_continue_only_unify.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));
        setTextWhacherListener();
    }

    public void findViewByIdEmptyView() {
        edt_password_unify_access = (EditText) findViewById(R.id.edt_password_unify_access);
        btn_continue_only_unify = (Button) findViewById(R.id.btn_continue_only_unify);
        btn_other_only_unify = (Button) findViewById(R.id.btn_other_only_unify);
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_Title_unify_access = (TextView) findViewById(R.id.tv_Title_unify_access);
        tv_content_input_unify_access = (TextView) findViewById(R.id.tv_content_input_unify_access);
        tv_confirm_input_unify_access = (TextView) findViewById(R.id.tv_confirm_input_unify_access);
        tv_password = (TextView) findViewById(R.id.tv_password);
        scrl_unify_Access_view = (ScrollView) findViewById(R.id.scrl_unify_Access_view);
        scroll_info_success_ufiny_access = (ScrollView) findViewById(R.id.scroll_info_success_ufiny_access);
        tv_title_success_ufiny_access = (TextView) findViewById(R.id.tv_title_success_ufiny_access);
        tv_info_success_unify_access = (TextView) findViewById(R.id.tv_info_success_unify_access);
        btn_entendido_success_unify_access = (Button) findViewById(R.id.btn_entendido_success_unify_access);
    }

    public void onClick() {
        btn_continue_only_unify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw password text goes to the delegate, which owns the request and whatever
                // screen follows it.
                cd.updateAccess(edt_password_unify_access.getText().toString());
            }
        });
        btn_other_only_unify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the class of CPMainController's stored context; NEW_TASK|CLEAR_TOP
                // drops the activities stacked above an existing instance of that class.
                Intent i = new Intent(CPUnifyViewController.this, CPMainController.getInstance().getCntReceive().getClass());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        btn_entendido_success_unify_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as the "other" button, but the intent is built from the
                // application context instead of this activity.
                Intent i = new Intent(getApplicationContext(), CPMainController.getInstance().getCntReceive().getClass());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    private void setTextWhacherListener() {
        edt_password_unify_access.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Re-checked after every edit: "abc12345" (8 characters) enables the button in
                // full white, while "abc1234" (7) or an 11-character entry disables it and
                // restores the faded colour.
                if (!edt_password_unify_access.getText().toString().isEmpty()
                        && isValidLengthPassword()) {
                    btn_continue_only_unify.setEnabled(true);
                    btn_continue_only_unify.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    btn_continue_only_unify.setEnabled(false);
                    btn_continue_only_unify.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));
                }
            }
        });
    }

    /**
     * Both bounds are inclusive, so lengths 8, 9 and 10 pass.
     */
    private boolean isValidLengthPassword() {
        return edt_password_unify_access.getText().toString().length() >= 8 &&
                edt_password_unify_access.getText().toString().length() <= 10;
    }
}
