/*
 * Declares the client-side token operations: registering a token from a serial and password or
 * from a recovery URI, reading, describing, listing and deleting tokens, changing a token's
 * password, generating OTPs for a challenge, and producing an application report. Each operation
 * returns one of the result types imported above.
 */
package com.zenbetra.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.result.VTArray;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTRC;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTReport;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTUtils;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Map;

public interface VinTokenSDK {

	VTUtils getVinTokenSDKUtils();


	VTToken registerToken(String serial, String password);

	VTToken registerToken(String serial, String password, String label);

	VTToken registerToken(String serial, String password, String label, String issuerKsId, Map tokenParams, String tokenSecret);

	VTToken registerTokenByUri(String recoverUri, String password);

	VTToken setTokenDesc(String serial, String description);

	VTToken getToken(String serial);

	VTRC deleteToken(String serial);

	VTArray listTokens(TokenType tt);

	VTRC changePassword(String serial, String oldPswd, String newPswd);

	VTOtp genOtp(String serial, String pswd, String ch);

	VTOtp genOtp(String serial, String pswd, String ch, TokenType oldOtpStates);

	VTOtp genNextOtp(String serial, String pswd, String ch, TokenType oldOtpStates);

	VTReport getAppReport(int logLevel);
}
