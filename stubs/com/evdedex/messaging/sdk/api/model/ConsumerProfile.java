/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * the app calls. The SDK is not present, so there is no conversation to show; initialize reports
 * the failure to its callback and logOut reports success (there is no session to end).
 */
package com.evdedex.messaging.sdk.api.model;

public class ConsumerProfile {

    private final String phoneNumber;

    private ConsumerProfile(Builder builder) {
        this.phoneNumber = builder.phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public static class Builder {

        private String phoneNumber;

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public ConsumerProfile build() {
            return new ConsumerProfile(this);
        }
    }
}
