package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * The answer of a TokenService.
 */
public class TokenResult extends EnrollResponse {
}
