package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * Talks to the STS service to enrol a token or synchronise it.
 */
public interface TokenService {

	TokenResult enroll(TokenRequest request) throws EnrollmentFailedException;

	TokenResult sync(TokenRequest request) throws EnrollmentFailedException;
}
