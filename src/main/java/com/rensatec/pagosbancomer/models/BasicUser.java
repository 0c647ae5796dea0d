/*
 * Holds a user's phone, password, optional email and an integer view type, and lets Android pass
 * the object between components as a Parcel. writeToParcel writes the four fields, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.rensatec.pagosbancomer.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BasicUser implements Parcelable {

    public static final Creator<BasicUser> CREATOR = new Creator<BasicUser>() {
        @Override
        public BasicUser createFromParcel(Parcel in) {
            return new BasicUser(in);
        }

        @Override
        public BasicUser[] newArray(int size) {
            return new BasicUser[size];
        }
    };
    public String celPhone;
    public String password;
    public String email;
    public int viewType;

    public BasicUser() { }

    public BasicUser(String celPhone, String password) {
        this.celPhone = celPhone;
        this.password = password;
    }

    public BasicUser(String celPhone, String password, int viewType) {
        this.celPhone = celPhone;
        this.password = password;
        this.viewType = viewType;
    }

    /**
     * Reads the three strings and the int in exactly the order writeToParcel wrote them.
     * Reordering either side would shift values into the wrong fields, and email stays null unless
     * a caller assigned it directly.
     */
    protected BasicUser(Parcel in) {
        celPhone = in.readString();
        password = in.readString();
        email = in.readString();
        viewType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.celPhone);
        parcel.writeString(this.password);
        parcel.writeString(this.email);
        parcel.writeInt(this.viewType);
    }
}
