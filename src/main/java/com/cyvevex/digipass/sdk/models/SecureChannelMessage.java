package com.cyvevex.digipass.sdk.models;

/**
 * A parsed Secure Channel message. rawData is the whole message as hex text; body, nonce and
 * authenticationTag are hex text; encrypted tells whether body still holds cipher text.
 */
public class SecureChannelMessage {

    public String rawData;
    public byte protocolVersion;
    public byte messageType;
    public byte protectionType;
    public boolean encrypted;
    public String serialNumber;
    public String nonce;
    public String body;
    public String authenticationTag;

    public String getRawData() {
        return rawData;
    }

    public byte getMessageType() {
        return messageType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getBody() {
        return body;
    }
}
