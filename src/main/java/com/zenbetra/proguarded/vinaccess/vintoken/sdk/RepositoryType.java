package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** Which kind of repository the process's SDK instance was first built on. */
public enum RepositoryType {
	PRIVATE, SHARED
}
