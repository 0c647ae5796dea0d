/*
 * Holds the data a user enters during sign-up and passes it between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order: six
 * strings, then one byte. If the two orders differ, values land in the wrong fields. getFullName
 * joins whichever name parts are non-empty, separated by spaces.
 */
package com.rensatec.pagosbancomer.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistrationUser implements Parcelable {

    public String firstName;
    public String lastName;
    public String secondLastName;
    public String celPhone;
    public String email;
    public String password;
    public boolean showPrivacyNotification;

    public RegistrationUser() {

    }

    /**
     * Builds a partial user that carries only the phone number and the privacy flag; the name,
     * email and password fields stay null until they are set.
     */
    public RegistrationUser(String celPhone, boolean showPrivacyNotification) {
        this.celPhone = celPhone;
        this.showPrivacyNotification = showPrivacyNotification;
    }

    protected RegistrationUser(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        secondLastName = in.readString();
        celPhone = in.readString();
        email = in.readString();
        password = in.readString();
        // The boolean travels as one byte, written as 1 for true and 0 for false; any non-zero
        // byte reads back as true.
        showPrivacyNotification = in.readByte() != 0;
    }

    public static final Creator<RegistrationUser> CREATOR = new Creator<RegistrationUser>() {
        @Override
        public RegistrationUser createFromParcel(Parcel in) {
            return new RegistrationUser(in);
        }

        @Override
        public RegistrationUser[] newArray(int size) {
            return new RegistrationUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(secondLastName);
        dest.writeString(celPhone);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeByte((byte) (showPrivacyNotification ? 1 : 0));
    }

    /**
     * Adds each present part followed by a space, except the second last name, which is appended
     * bare. Example: "Ana", "Ruiz" and null give "Ana Ruiz " with a trailing space. When every
     * part is null or empty the result is "".
     */
    public String getFullName() {
        String fullName = "";

        if (this.firstName != null && !this.firstName.isEmpty()) {
            fullName = this.firstName + " ";
        }

        if (this.lastName != null && !this.lastName.isEmpty()) {
            fullName += this.lastName + " ";
        }

        if (this.secondLastName != null && !this.secondLastName.isEmpty()) {
            fullName += this.secondLastName;
        }

        return fullName;
    }
}
