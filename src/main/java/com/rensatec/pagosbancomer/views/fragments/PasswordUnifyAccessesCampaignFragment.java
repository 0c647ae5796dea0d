/*
 * Builds the campaign screen that asks the user to change their password or unify their accesses,
 * and moves between its panels as buttons are pressed. newInstance stores the arguments and sets
 * the static flag, onCreateView inflates the layout and creates the presenter, and init then looks
 * up views, scales them, re-reads the flag and wires listeners in that order. When the flag is
 * false the unify-access input panel replaces the information panel; its continue button stays
 * disabled until the password field holds text, and pressing it swaps in the success panel. The
 * first continue button instead replaces the activity content with PasswordChangeCampaignFragment.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.presenter.PasswordUnifyAccessesCampaignPresenter;
import com.rensatec.pagosbancomer.viewsInterfaces.PasswordUnifyAccessesCampaignView;

/**
 * Screen for the password-change and unify-accesses campaign; which panels start visible depends
 * on the static flag, which init sets from this fragment's arguments.
 */
public class PasswordUnifyAccessesCampaignFragment extends BaseFragment implements PasswordUnifyAccessesCampaignView {

    /**
     * Static, so the value is shared by every instance and outlives them; init sets it from this
     * instance's arguments before it is read.
     */
    private static boolean isUnifyAccessAndChangePassword = false;
    private View rootView;
    private TextView tv_head, tv_Title, tv_content_unify_access, tv_info_unify_access, tvTitleUnifyAccess,
            tv_content_input_unify_access, tv_password, tv_title_success_ufiny_access, tv_info_success_unify_access,
            lblConfirmInputUnifyAccess;
    private Button btn_continue, btn_other, btn_continue_unify_access, btn_other_unify_access,
            btn_entendido_success_unify_access;
    private ScrollView scrl_unify_Access_view, scrollViewInfoSuccessUnifyAccess, scrollViewUnifyAccessInformation;
    private GuiTools guiTools;
    private PasswordUnifyAccessesCampaignPresenter presenter;
    private EditText edtPasswordUnifyAccess;

    /**
     * With a null bundle no arguments are set and the static flag keeps its previous value; init
     * later resets it to false because getArguments() is then null.
     */
    public static PasswordUnifyAccessesCampaignFragment newInstance(Bundle bundle) {
        PasswordUnifyAccessesCampaignFragment fragment = new PasswordUnifyAccessesCampaignFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
            // Reads back the bundle just stored; a missing key yields false, the Bundle.getBoolean
            // default.
            isUnifyAccessAndChangePassword = fragment.getArguments().getBoolean("isUnifyAccessAndChangePassword");
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager, not this call, adds the view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_password_change_campaign_and_unify_accesses, container, false);
        presenter = new PasswordUnifyAccessesCampaignPresenter(this, this.getActivity());
        // init must run after rootView is assigned, since every view lookup goes through it.
        init();
        return rootView;
    }

    private void init() {
        findViewByIdEmptyView();
        scaleViewEmptyView();
        // Recomputed from this instance's own arguments, overriding any value left by newInstance
        // or an earlier instance; no arguments or no key gives false.
        isUnifyAccessAndChangePassword = getArguments() != null
                && getArguments().getBoolean("isUnifyAccessAndChangePassword");
        // Only the false case changes visibility; when true, the panels keep the visibility the
        // layout gives them.
        if (!isUnifyAccessAndChangePassword) {
            initUnifyAccess();
        }
        onClick();
        setTextWhacherListener();
    }

    /**
     * findViewById returns null for an id absent from the inflated layout, and the later scale and
     * listener calls would then throw.
     */
    private void findViewByIdEmptyView() {
        tv_head = rootView.findViewById(R.id.tv_head);
        tv_Title = rootView.findViewById(R.id.tv_Title);
        tv_content_unify_access = rootView.findViewById(R.id.tv_content_unify_access);
        tv_info_unify_access = rootView.findViewById(R.id.tv_info_unify_access);
        tvTitleUnifyAccess = rootView.findViewById(R.id.tv_Title_unify_access);
        tv_content_input_unify_access = rootView.findViewById(R.id.tv_content_input_unify_access);
        tv_password = rootView.findViewById(R.id.tv_password);
        tv_title_success_ufiny_access = rootView.findViewById(R.id.tv_title_success_ufiny_access);
        tv_info_success_unify_access = rootView.findViewById(R.id.tv_info_success_unify_access);
        //Confirm Password
        lblConfirmInputUnifyAccess= rootView.findViewById(R.id.tv_confirm_input_unify_access);
        scrl_unify_Access_view = rootView.findViewById(R.id.scrl_unify_Access_view);
        scrollViewInfoSuccessUnifyAccess = rootView.findViewById(R.id.scroll_info_success_ufiny_access);
        scrollViewUnifyAccessInformation = rootView.findViewById(R.id.scrl_unify_access_information);
        edtPasswordUnifyAccess = rootView.findViewById(R.id.edt_password_unify_access);
        btn_continue_unify_access = rootView.findViewById(R.id.btn_continue_unify_access);
        btn_other_unify_access = rootView.findViewById(R.id.btn_other_unify_access);
        btn_continue = rootView.findViewById(R.id.btn_continue);
        btn_other = rootView.findViewById(R.id.btn_other);
        btn_entendido_success_unify_access = rootView.findViewById(R.id.btn_entendido_success_unify_access);
    }

    /**
     * Must run after findViewByIdEmptyView, because it scales the fields that call fills; the
     * password field and scroll views are not scaled.
     */
    private void scaleViewEmptyView() {
        System.gc();
        guiTools = GuiTools.getCurrent();
        // guiTools is initialised with the window manager before any scale call; getActivity() is
        // non-null here because the fragment is attached during onCreateView.
        guiTools.init(getActivity().getWindowManager());
        guiTools.scale(tv_head);
        guiTools.scale(tv_Title);
        guiTools.scale(tv_content_unify_access);
        guiTools.scale(tv_info_unify_access);
        guiTools.scale(btn_continue);
        guiTools.scale(btn_other);
        guiTools.scale(tvTitleUnifyAccess);
        guiTools.scale(tv_content_input_unify_access);
        guiTools.scale(tv_password);
        guiTools.scale(btn_continue_unify_access);
        guiTools.scale(btn_other_unify_access);
        guiTools.scale(tv_title_success_ufiny_access);
        guiTools.scale(tv_info_success_unify_access);
        guiTools.scale(btn_entendido_success_unify_access);
        guiTools.scale(lblConfirmInputUnifyAccess);
    }

    private void onClick() {
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app-wide flag is set before the fragment swap begins.
                MultiPaymentsApp.setActivityChange(true);
                System.gc();
                Bundle bundle = new Bundle();
                // The new fragment receives isInputView set to true in its arguments.
                bundle.putBoolean("isInputView", true);
                PasswordChangeCampaignFragment inputFragment = PasswordChangeCampaignFragment.newInstance(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Replacing android.R.id.content swaps out the whole activity content, so this
                // fragment's view is removed; with no addToBackStack, Back does not return here.
                transaction.replace(android.R.id.content, inputFragment, "PasswordChangeCampaignFragment");
                transaction.commit();
            }
        });
        btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_continue_unify_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches from the input panel to the success panel inside this fragment; the
                // button can only fire once the field is non-empty.
                scrl_unify_Access_view.setVisibility(ScrollView.GONE);
                scrollViewInfoSuccessUnifyAccess.setVisibility(ScrollView.VISIBLE);
            }
        });
        btn_other_unify_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_entendido_success_unify_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Hides the information panel and shows the password input panel of the unify flow.
     */
    private void initUnifyAccess() {
        scrollViewUnifyAccessInformation.setVisibility(ScrollView.GONE);
        scrl_unify_Access_view.setVisibility(ScrollView.VISIBLE);
    }

    private void initUnifyAccessAndChanguePassword() {

    }

    private void setTextWhacherListener() {
        // Disabled before any typing so an empty field cannot continue; colorWhiteAlpha marks the
        // disabled look.
        btn_continue_unify_access.setEnabled(false);
        btn_continue_unify_access.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));

        edtPasswordUnifyAccess.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluated after every edit: typing "a" enables the button with colorWhite,
                // and deleting back to "" disables it again with colorWhiteAlpha.
                if (isCompleteData()){
                    btn_continue_unify_access.setEnabled(true);
                    btn_continue_unify_access.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    btn_continue_unify_access.setEnabled(false);
                    btn_continue_unify_access.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));
                }
            }
        });
    }

    /**
     * True for any non-empty text, whitespace included: "  " counts as complete.
     */
    private boolean isCompleteData(){
        return edtPasswordUnifyAccess.getText().toString().isEmpty() ? false : true;
    }
}
