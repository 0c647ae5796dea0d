package com.cyvevex.digipass.sdk.utils.utilities.sc;

/**
 * A Secure Channel message as the utilities generator writes it and the parser reads it. Hex
 * fields hold upper-case hexadecimal text.
 */
public class UtilitiesSDKSecureChannelMessage {

    public String rawData;
    public byte protocolVersion;
    public byte messageType;
    public byte protectionType;
    public boolean encrypted;
    public String serialNumber;
    public String nonce;
    public String body;
    public String authenticationTag;
}
