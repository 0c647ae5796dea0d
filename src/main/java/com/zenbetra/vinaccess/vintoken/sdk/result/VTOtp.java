/*
 * Carries a generated code alongside a copied result code.
 */
package com.zenbetra.vinaccess.vintoken.sdk.result;

/**
 * Result holding a generated code.
 */
public class VTOtp extends VTRC {

	private final String otp;

	public VTOtp(VTRC rc, String otp) {
		super(rc);
		this.otp = otp;
	}

	public String getOtp() {
		return otp;
	}

	@Override
	public String toString() {
		// Appends only the word otp and never the code itself, e.g. "[0] OK otp".
		return super.toString() + (otp != null ? " otp" : "");
	}
}
