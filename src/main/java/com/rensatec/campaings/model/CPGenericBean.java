package com.rensatec.campaings.model;

/**
 * The data of a server answer once parsed (see CPServerResponse.getBean).
 */
public class CPGenericBean {
}
