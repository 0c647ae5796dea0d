/*
 * Subclasses the imported SDK class unchanged in this package, adding only its own logger.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDKBBVANoPin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BbvaNoPinSdk extends VinTokenSDKBBVANoPin {

	private static final Logger logger = LoggerFactory.getLogger(BbvaNoPinSdk.class);

}
