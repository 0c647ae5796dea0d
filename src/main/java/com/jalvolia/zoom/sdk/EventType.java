package com.jalvolia.zoom.sdk;

/**
 * Kinds of diagnostic events the SDK records.
 */
enum EventType {
    START,
    SUCCESS,
    FAILURE,
    CANCELLED,
    EVENT_CANCEL,
    EVENT_FINISHED,
    EVENT_RESULT_RECEIVED,
    FIRST_TYPE,
    SECOND_TYPE
}
