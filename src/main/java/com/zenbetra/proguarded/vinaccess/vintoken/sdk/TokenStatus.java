package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** State of a token as last known from the STS service. */
public enum TokenStatus {
	ACTIVE, UNSYNCHRONIZED, DISABLED
}
