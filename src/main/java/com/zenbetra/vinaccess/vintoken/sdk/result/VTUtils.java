package com.zenbetra.vinaccess.vintoken.sdk.result;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RemainingTimeCalculator;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

/**
 * Result holding the SDK's helpers (seconds left in a token's time window).
 */
public class VTUtils extends VTRC {

	private final RemainingTimeCalculator calculator;

	public VTUtils(VTRC rc, RemainingTimeCalculator calculator) {
		super(rc);
		this.calculator = calculator;
	}

	public Integer getRemainingTime(String serial, TokenType type) {
		return calculator == null ? null : calculator.getRemainingTime(serial, type);
	}
}
