package com.zenbetra.vinaccess.vintoken.sdk.repository;

/**
 * What to do with the tokens of the application's private repository when a shared one is given.
 */
public enum RepositoryOptions {
	NO_EXPORT, EXPORT_PRIVATE_DATA
}
