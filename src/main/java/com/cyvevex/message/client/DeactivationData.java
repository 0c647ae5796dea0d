package com.cyvevex.message.client;

/**
 * A parsed deactivation request body: body type and sequence number.
 */
public class DeactivationData {

    private int bodyType;
    private int sequenceNumber;

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
