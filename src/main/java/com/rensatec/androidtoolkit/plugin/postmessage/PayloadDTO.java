package com.rensatec.androidtoolkit.plugin.postmessage;

/**
 * Base of the payloads a plugin posts to the page; each plugin's payload adds its own fields,
 * which Gson writes out.
 */
public class PayloadDTO {
}
