/*
 * Checks the registration form fields and shows a warning alert for the first rule that fails;
 * each check returns true only when its input passes. validateData checks the name, then the email
 * pair, then the passwords through validatePasswords, so a call shows at most one warning. The
 * view passed to the constructor is not kept, and the DataHandlerCallback methods are empty.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.viewsInterfaces.RegistrationView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class RegistrationPresenter implements DataHandlerCallback {
	
	private static final String PATTERN_EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	private Activity mActivity;
	private String mUser;
	
	public RegistrationPresenter(Activity activity, RegistrationView view) {
		mActivity = activity;
	}
	
	public static boolean validateEmail(String email){
		
		// The pattern is compiled again on each call; validateData checks both emails for null
		// before calling this.
		Pattern patron = Pattern.compile(PATTERN_EMAIL);
		
		return patron.matcher(email).matches();
	}
	
	public boolean validatePasswords(String password, String confirm_password){
		
		if (password != null && confirm_password != null) {
			
			int lengthPass,
				lengthPassCon;
			
			lengthPass = password.length();
			lengthPassCon = confirm_password.length();
			
			// Both passwords need at least 6 characters, and length is checked before equality, so
			// "abc" and "abd" give the length warning rather than the mismatch warning.
			if (lengthPass >= 6 && lengthPassCon >= 6) {
				
				if (password.equals(confirm_password)) {
					return true;
				}
				else {
					Tools.alertWarning(mActivity.getString(R.string.error_invalid_confirm_password),mActivity);	
				}
			}
			else {
				Tools.alertWarning(mActivity.getString(R.string.error_length_password),mActivity);
			}
		}
		else {
			// A null password gets the same length warning.
			Tools.alertWarning(mActivity.getString(R.string.error_length_password),mActivity);
		}
		return false;
	}
	
	public boolean validateData(String name, String email, String confirm_email, String password, String confirm_password){
		
		// The name needs at least 10 characters.
		if(name != null && name.length() >= 10){
			
			// A null or badly formed value in either email field gives the invalid-email warning;
			// equality is checked only after both are valid, and it is case-sensitive.
			if(email != null && confirm_email !=null && validateEmail(email) && validateEmail(confirm_email)){
				
				if(email.equals(confirm_email)){
					
					// validatePasswords shows its own warning when it fails.
					if(validatePasswords(password, confirm_password))
						return true;
				}
				else{
					Tools.alertWarning(mActivity.getString(R.string.error_invalid_email_confirm),mActivity);
				}
			}
			else{
				Tools.alertWarning(mActivity.getString(R.string.error_invalid_email),mActivity);
			}
		}
		else{
			Tools.alertWarning(mActivity.getString(R.string.error_without_name),mActivity);
		}
		return false;
	}
	
	public boolean validateTermsAndConditions(boolean termsCondicionsAndConditions){
		
		if(termsCondicionsAndConditions)
			return true;
		else{
			Tools.alertWarning(mActivity.getString(R.string.error_no_check_terms),mActivity);
		}
		return false;
	}

	@Override
	public void processDataSuccessfulToPresenter(ArrayList<?> data,
			int requestCode) {		
	}

	@Override
	public void processDataSuccessfulToPresenter(Boolean data, int requestCode) {		
	}

	@Override
	public void processDataSuccessfulToPresenter(Object data, int requestCode) {		
	}

	@Override
	public void processDataFailureToPresenter(String errorCode,
			String errorMessage, int requestCode, String sesion) {		
	}
}
