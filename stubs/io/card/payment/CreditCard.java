/*
 * Stands in for card.io's CreditCard (card.io is served only as an AAR): the card the reader
 * returns, with its number, expiry, CVV and holder's name.
 */
package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class CreditCard implements Parcelable {

    public String cardNumber;
    public int expiryMonth;
    public int expiryYear;
    public String cvv;
    public String cardholderName;

    public CreditCard() {
    }

    public CreditCard(String cardNumber, int expiryMonth, int expiryYear, String cvv, String cardholderName) {
        this.cardNumber = cardNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
        this.cardholderName = cardholderName;
    }

    public CardType getCardType() {
        return CardType.fromCardNumber(cardNumber);
    }

    /** The number in groups of four ("4111 1111 1111 1111"). */
    public String getFormattedCardNumber() {
        if (cardNumber == null) {
            return "";
        }
        // Groups by four whatever the brand: a 15-digit AmEx number comes out 4-4-4-3, where
        // card.io groups it 4-6-5.
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < cardNumber.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(cardNumber.charAt(i));
        }
        return formatted.toString();
    }

    /** True when the month is 1-12 and the expiry is this month or later. */
    public boolean isExpiryValid() {
        if (expiryMonth < 1 || expiryMonth > 12 || expiryYear <= 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return expiryYear > year || (expiryYear == year && expiryMonth >= now.get(Calendar.MONTH) + 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only these five fields, in the order createFromParcel reads them; card.io's card also
        // carries a postal code.
        out.writeString(cardNumber);
        out.writeInt(expiryMonth);
        out.writeInt(expiryYear);
        out.writeString(cvv);
        out.writeString(cardholderName);
    }

    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
