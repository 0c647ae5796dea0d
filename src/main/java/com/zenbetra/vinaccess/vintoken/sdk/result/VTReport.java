/*
 * Pairs a copied result code with a StorageSession report object, which getReport returns
 * unchanged.
 */
package com.zenbetra.vinaccess.vintoken.sdk.result;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.StorageSession;

/**
 * Result holding the application report.
 */
public class VTReport extends VTRC {

	private final StorageSession report;

	public VTReport(VTRC rc, StorageSession report) {
		super(rc);
		this.report = report;
	}

	public StorageSession getReport() {
		return report;
	}
}
