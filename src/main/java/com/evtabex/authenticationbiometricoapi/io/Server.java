/*
 * Two constant boolean flags, both set to false.
 */
package com.evtabex.authenticationbiometricoapi.io;

/**
 * Server configurations.
 */
public class Server {

	public static final boolean ALLOW_LOG = false;
    public static final boolean ALLOW_write_image = false;

}
