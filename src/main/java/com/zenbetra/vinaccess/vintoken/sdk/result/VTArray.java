/*
 * Pairs a result code, copied from the given VTRC, with a list of public token views.
 */
package com.zenbetra.vinaccess.vintoken.sdk.result;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

import java.util.ArrayList;

/**
 * Result holding a list of tokens.
 */
public class VTArray extends VTRC {

	private final ArrayList<TokenPub> tokens;

	public VTArray(VTRC rc, ArrayList<TokenPub> tokens) {
		super(rc);
		// A null list becomes empty, so size and isEmpty never throw.
		this.tokens = tokens == null ? new ArrayList<TokenPub>() : tokens;
	}

	public Object get(int index) {
		return tokens.get(index);
	}

	public int size() {
		return tokens.size();
	}

	public boolean isEmpty() {
		return tokens.isEmpty();
	}
}
