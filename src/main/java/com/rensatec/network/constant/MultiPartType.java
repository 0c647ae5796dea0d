package com.rensatec.network.constant;

/**
 * The multipart media types a {@link com.rensatec.network.model.multipart.NetworkMultiPartBody}
 * can be sent as.
 */
public enum MultiPartType {
    MIXED("multipart/mixed"),
    ALTERNATIVE("multipart/alternative"),
    DIGEST("multipart/digest"),
    PARALLEL("multipart/parallel"),
    FORM("multipart/form-data");

    private final String mValueType;

    MultiPartType(String valueType) {
        mValueType = valueType;
    }

    /**
     * The media type of the whole body, e.g. multipart/form-data.
     */
    public String getValueType() {
        return mValueType;
    }
}
