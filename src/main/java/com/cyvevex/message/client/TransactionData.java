/*
 * Mutable holder that the transaction parser fills through setters and callers read through
 * getters. Each field keeps its Java default (0, false or null) until it is set. Nothing here ties
 * messageType to the content fields, so readers must check messageType before trusting
 * keyValueArray, challenge or freeText, and the unused ones stay null.
 */
package com.cyvevex.message.client;

import com.cyvevex.message.model.FormattedText;
import com.cyvevex.message.model.KeyValue;

/**
 * A parsed transaction request body: its header flags and, by message type, the key/value
 * lines (0), the challenge (1) or the free text (2).
 */
public class TransactionData {

    /**
     * appSecurityVersion is an int, separate from the byte-sized version field; the two are set
     * independently.
     */
    private int appSecurityVersion;
    /**
     * Header values are stored as single bytes, so values above 127 read back negative. For
     * example, 0xC8 becomes -56, so mask with 0xFF to get the unsigned value.
     */
    private byte version;
    private byte cryptoIndex;
    private byte templateNumber;
    private byte encodingType;
    private boolean showMAC;
    private boolean showWarning;
    private boolean askApproval;
    private boolean askPIN;
    private boolean showData;
    private boolean containsHiddenField;
    private byte fontTableIndex;
    /**
     * hiddenField is only meaningful alongside containsHiddenField. The array is stored and
     * returned by reference, so a change made by either side shows through to the other.
     */
    private byte[] hiddenField;
    private String messageEncoded;
    private int messageType;
    private FormattedText freeText;
    private FormattedText title;
    private FormattedText challenge;
    /**
     * The array is stored as given, not copied, and a null array stays distinct from an empty one.
     */
    private KeyValue[] keyValueArray;

    public int getAppSecurityVersion() {
        return appSecurityVersion;
    }

    public void setAppSecurityVersion(int appSecurityVersion) {
        this.appSecurityVersion = appSecurityVersion;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getCryptoIndex() {
        return cryptoIndex;
    }

    public void setCryptoIndex(byte cryptoIndex) {
        this.cryptoIndex = cryptoIndex;
    }

    public byte getTemplateNumber() {
        return templateNumber;
    }

    public void setTemplateNumber(byte templateNumber) {
        this.templateNumber = templateNumber;
    }

    public byte getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(byte encodingType) {
        this.encodingType = encodingType;
    }

    public boolean isShowMAC() {
        return showMAC;
    }

    public void setShowMAC(boolean showMAC) {
        this.showMAC = showMAC;
    }

    public boolean isShowWarning() {
        return showWarning;
    }

    public void setShowWarning(boolean showWarning) {
        this.showWarning = showWarning;
    }

    public boolean isAskApproval() {
        return askApproval;
    }

    public void setAskApproval(boolean askApproval) {
        this.askApproval = askApproval;
    }

    public boolean isAskPIN() {
        return askPIN;
    }

    public void setAskPIN(boolean askPIN) {
        this.askPIN = askPIN;
    }

    public boolean isShowData() {
        return showData;
    }

    public void setShowData(boolean showData) {
        this.showData = showData;
    }

    public boolean containsHiddenField() {
        return containsHiddenField;
    }

    public void setContainsHiddenField(boolean containsHiddenField) {
        this.containsHiddenField = containsHiddenField;
    }

    public byte getFontTableIndex() {
        return fontTableIndex;
    }

    public void setFontTableIndex(byte fontTableIndex) {
        this.fontTableIndex = fontTableIndex;
    }

    public byte[] getHiddenField() {
        return hiddenField;
    }

    public void setHiddenField(byte[] hiddenField) {
        this.hiddenField = hiddenField;
    }

    /**
     * messageEncoded is kept as text alongside the parsed fields; nothing here checks it against
     * them.
     */
    public String getMessageEncoded() {
        return messageEncoded;
    }

    public void setMessageEncoded(String messageEncoded) {
        this.messageEncoded = messageEncoded;
    }

    /**
     * messageType is an int, unlike the byte-sized header fields, and no check limits it to the
     * three content types.
     */
    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public FormattedText getFreeText() {
        return freeText;
    }

    public void setFreeText(FormattedText freeText) {
        this.freeText = freeText;
    }

    public FormattedText getTitle() {
        return title;
    }

    public void setTitle(FormattedText title) {
        this.title = title;
    }

    public FormattedText getChallenge() {
        return challenge;
    }

    public void setChallenge(FormattedText challenge) {
        this.challenge = challenge;
    }

    public KeyValue[] getKeyValueArray() {
        return keyValueArray;
    }

    public void setKeyValueArray(KeyValue[] keyValueArray) {
        this.keyValueArray = keyValueArray;
    }
}
