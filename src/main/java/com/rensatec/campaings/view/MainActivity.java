/*
 * Password-change screen. onCreate reads three boolean extras that choose which scroll panel is
 * visible: campaign info, the input form or the success message. Three TextWatchers enable
 * "Aceptar" only when all fields are filled and the new password and its confirmation are 8 to 10
 * characters long. A tap on "Aceptar" checks that the two match before calling
 * CPGetCampaignDelegate.getChangePassword. The other buttons navigate using targets and extras
 * taken from the CPMainController singleton.
 */
package com.rensatec.campaings.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensatec.campaings.R;
import com.rensatec.campaings.controller.CPMainController;
import com.rensatec.campaings.delegate.CPGetCampaignDelegate;

public class MainActivity extends CPBaseActivity {
	private EditText edtCurrentPassowrd, edtNewPassword;
	private EditText edtConfirmPassword;
	private Button btn_continue, btnEntendido, btnAcept, btn_other;
	private TextView tv_head;
	private TextView lblTitle, lblNewPasswordInfo, lblConfirmPassword,
			lblCurrentPassword, lblNewPassword, lblContentSuccessInfo, lblTitleSuccessInfo, lblExamples;
	private TextView tv_text_info1, tv_text_info2, tv_text_info3, tv_text_info4;
	private ScrollView scrollViewInputChanguePassword;
	private ScrollView scrollViewCampaignInfoUpdatePassword;
	private ScrollView scrollViewInfoSuccessChanguePassword;
	private RelativeLayout campaignInfo;
	private ImageButton imageButtonHelp;
	CPGetCampaignDelegate cd = new CPGetCampaignDelegate(this);

	/**
	 * These flags are static and shared across instances; each onCreate overwrites them from the
	 * intent, and a missing extra becomes false.
	 */
	private static boolean isSuccessfull;
	private static boolean isInputView;
	private static boolean isUnifica;
	/**
	 * Set to true by the help button; it changes what btn_continue does on its next tap.
	 */
	private boolean isHelpView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_main);
		if (getIntent() != null) {
			isSuccessfull = getIntent().getBooleanExtra("isSuccessfull", false);
			isInputView = getIntent().getBooleanExtra("isInputView", false);
			isUnifica = getIntent().getBooleanExtra("isUnifica", false);
		}
		init();
	}

	private void init() {
		findViewByIdEmptyView();
		// The flags are applied in order, and a later block can hide panels an earlier one showed:
		// with isInputView and isUnifica both true, the input form ends up hidden.
		if (isSuccessfull) {
			scrollViewCampaignInfoUpdatePassword.setVisibility(View.GONE);
			scrollViewInfoSuccessChanguePassword.setVisibility(View.VISIBLE);
		}
		if (isInputView) {
			initInputView();
		}
		if (isUnifica) {
			showSuccessChangePassAndUnificaView();
		}
		// Listeners can be attached only after findViewByIdEmptyView has filled the view fields,
		// or they would be set on null.
		onClick();
		setTextWhacherListener();
		btnAcept.setEnabled(false);
	}

	private void findViewByIdEmptyView() {
		tv_head = (TextView) findViewById(R.id.tv_head);
		lblTitle = (TextView) findViewById(R.id.tv_Title_modify_pass);
		lblNewPasswordInfo = (TextView) findViewById(R.id.tv_new_password_info);
		tv_text_info1 = (TextView) findViewById(R.id.tv_text_info1);
		tv_text_info2 = (TextView) findViewById(R.id.tv_text_info2);
		tv_text_info3 = (TextView) findViewById(R.id.tv_text_info3);
		tv_text_info4 = (TextView) findViewById(R.id.tv_text_info4);
		lblExamples = (TextView) findViewById(R.id.tv_examples);
		campaignInfo = (RelativeLayout) findViewById(R.id.rl_campaignInfo_update_password);
		lblCurrentPassword = (TextView) findViewById(R.id.tv_current_password);
		lblNewPassword = (TextView) findViewById(R.id.tv_text_new_password);
		lblConfirmPassword = (TextView) findViewById(R.id.tv_confirm_password);
		lblContentSuccessInfo = (TextView) findViewById(R.id.tv_content_success_change_password);
		lblTitleSuccessInfo = (TextView) findViewById(R.id.tv_title_success_change_password);
		scrollViewInputChanguePassword = (ScrollView) findViewById(R.id.scroll_input_change_pasword);
		scrollViewCampaignInfoUpdatePassword = (ScrollView) findViewById(R.id.scrl_campaignInfo_update_password);
		scrollViewInfoSuccessChanguePassword = (ScrollView) findViewById(R.id.scroll_info_success_change_pasword);

		edtCurrentPassowrd = (EditText) findViewById(R.id.edt_current_password);
		edtNewPassword = (EditText) findViewById(R.id.edt_new_password);
		edtConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);
		btn_continue = (Button) findViewById(R.id.btn_continue_changue_password);
		btn_other = (Button) findViewById(R.id.cp_btn_skip);
		btnAcept = (Button) findViewById(R.id.btn_acept);
		btnEntendido = (Button) findViewById(R.id.btn_entendido);

		imageButtonHelp = (ImageButton) findViewById(R.id.imb_ic_help);
	}

	private void onClick() {
		btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In help mode the tap only closes the info panel and keeps the "ENTENDIDO" label;
				// otherwise it swaps the info panel for the password form.
				if (isHelpView) {
					btn_continue.setText("ENTENDIDO");
					scrollViewCampaignInfoUpdatePassword.setVisibility(View.GONE);
				} else {
					scrollViewCampaignInfoUpdatePassword.setVisibility(View.GONE);
					scrollViewInputChanguePassword.setVisibility(View.VISIBLE);
				}
			}
		});
		btn_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when no target class is stored. On the first visit the app
				// navigates with a slide animation; on later visits it instead passes the
				// reference and agreement values under the tag names the controller supplies.
				if (CPMainController.getInstance().getToContext() != null && CPMainController.getInstance().getFirstTime()) {
					Intent in = new Intent(MainActivity.this, CPMainController.getInstance().getToContext());
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out);
				} else if (CPMainController.getInstance().getToContext() != null && !CPMainController.getInstance().getFirstTime()) {
					Intent in = new Intent(MainActivity.this, CPMainController.getInstance().getToContext());
					in.putExtra(CPMainController.getInstance().getTagReference(), CPMainController.getInstance().getValueReference());
					in.putExtra(CPMainController.getInstance().getTagAgreement(), CPMainController.getInstance().getValueAgreement());
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				}
			}
		});
		imageButtonHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the info panel as help: it clears the title, hides the skip button and
				// switches btn_continue into help mode.
				scrollViewCampaignInfoUpdatePassword.setVisibility(View.VISIBLE);
				lblTitle.setText("");
				btn_other.setVisibility(View.GONE);
				isHelpView = true;
				btn_continue.setText("ENTENDIDO");
			}
		});
		btnAcept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Equality is checked only here, not in the watchers; matching passwords go to the
				// delegate together with the current password, the fixed "10000" and isInputView,
				// and a mismatch shows an error message instead.
				if (edtNewPassword.getText().toString().equals(edtConfirmPassword.getText().toString()))
					cd.getChangePassword(edtCurrentPassowrd.getText().toString(), edtNewPassword.getText().toString(), "10000", isInputView);
				else cd.showMessage("Las contrase\u00f1as no coinciden.");
			}
		});
		btnEntendido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the success panel and returns to the class of CPMainController's stored
				// context.
				Intent i = new Intent(MainActivity.this, CPMainController.getInstance().getCntReceive().getClass());
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}

	/**
	 * Opens directly on the input form and preloads the success texts that are shown after the
	 * change succeeds.
	 */
	public void initInputView() {
		scrollViewCampaignInfoUpdatePassword.setVisibility(View.GONE);
		scrollViewInputChanguePassword.setVisibility(View.VISIBLE);
		lblTitleSuccessInfo.setText(getString(R.string.text_title_success_changue_password));
		lblContentSuccessInfo.setText(getString(R.string.text_content_success_changue_password));
	}

	/**
	 * Hides both the info panel and the form, leaving only the success panel if it was made
	 * visible.
	 */
	public void showSuccessChangePassAndUnificaView() {
		scrollViewCampaignInfoUpdatePassword.setVisibility(View.GONE);
		scrollViewInputChanguePassword.setVisibility(View.GONE);
		lblTitleSuccessInfo.setText(getString(R.string.text_title_success_changue_password));
		lblContentSuccessInfo.setText(getString(R.string.text_content_success_changue_password));
	}

	private void setTextWhacherListener() {
		// Start in the disabled, faded state; the watchers below are the only code that enables
		// the button.
		btnAcept.setEnabled(false);
		btnAcept.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));
		// All three watchers apply the same rule, so an edit in any field re-evaluates the button.
		edtCurrentPassowrd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (isCompleteData() && isValidLengthPassword()) {
					btnAcept.setEnabled(true);
					btnAcept.setTextColor(getResources().getColor(R.color.colorWhite));
				} else {
					btnAcept.setEnabled(false);
					btnAcept.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));
				}
			}
		});
		edtNewPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (isCompleteData() && isValidLengthPassword()) {
					btnAcept.setEnabled(true);
					btnAcept.setTextColor(getResources().getColor(R.color.colorWhite));
				} else {
					btnAcept.setEnabled(false);
					btnAcept.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));
				}
			}
		});
		edtConfirmPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (isCompleteData() && isValidLengthPassword()) {
					btnAcept.setEnabled(true);
					btnAcept.setTextColor(getResources().getColor(R.color.colorWhite));
				} else {
					btnAcept.setEnabled(false);
					btnAcept.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));
				}
			}
		});
	}

	/**
	 * True only when every field holds at least one character.
	 */
	private boolean isCompleteData() {
		return !edtCurrentPassowrd.getText().toString().isEmpty() &&
				!edtNewPassword.getText().toString().isEmpty() &&
				!edtConfirmPassword.getText().toString().isEmpty();
	}

	/**
	 * The current password needs only to be non-empty, while the new and confirm fields must both
	 * be 8 to 10 characters: current "x", new "abcdefgh" and confirm "abcdefgh" pass, but a
	 * 7-character confirmation fails.
	 */
	private boolean isValidLengthPassword() {
		return edtNewPassword.getText().toString().length() >= 8 &&
				edtNewPassword.getText().toString().length() <= 10 &&
				edtConfirmPassword.getText().toString().length() >= 8 &&
				edtConfirmPassword.getText().toString().length() <= 10;
	}
}
