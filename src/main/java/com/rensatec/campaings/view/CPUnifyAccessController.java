/*
 * Screen that offers unified access: onCreate inflates the layout, then init looks up the views
 * and wires the two buttons. "Continue" opens MainActivity straight at the password input form,
 * and "other" closes this screen.
 */
package com.rensatec.campaings.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensatec.campaings.R;
import com.rensatec.campaings.delegate.CPGetCampaignDelegate;

public class CPUnifyAccessController extends CPBaseActivity {
    private TextView tv_head, tv_Title, tv_content_unify_access, tv_info_unify_access;
    private Button btn_continue, btn_other;
    CPGetCampaignDelegate cd = new CPGetCampaignDelegate(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_unify_acces_main);
        init();
    }

    private void init() {
        findViewByIdEmptyView();
        onClick();
    }

    private void findViewByIdEmptyView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_content_unify_access = (TextView) findViewById(R.id.tv_content_unify_access);
        tv_info_unify_access = (TextView) findViewById(R.id.tv_info_unify_access);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        btn_other = (Button) findViewById(R.id.btn_other);
    }

    private void onClick() {
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isInputView=true makes MainActivity run initInputView, which skips the campaign
                // info panel and shows the password form; NEW_TASK|CLEAR_TOP reuses an existing
                // MainActivity instance and clears the activities above it.
                Intent intent = new Intent(CPUnifyAccessController.this, MainActivity.class);
                intent.putExtra("isInputView", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this activity returns the user to whatever screen is below it on the
                // back stack.
                finish();
            }
        });
    }
}
