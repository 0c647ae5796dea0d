/*
 * Stands in for card.io's CardType (card.io is served only as an AAR): the card's brand, told
 * from the number's first digits.
 */
package io.card.payment;

public enum CardType {
    AMEX("AmEx"),
    MASTERCARD("MasterCard"),
    VISA("Visa"),
    UNKNOWN("Unknown");

    public final String name;

    CardType(String name) {
        this.name = name;
    }

    static CardType fromCardNumber(String number) {
        if (number == null || number.isEmpty()) {
            return UNKNOWN;
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return AMEX;
        }
        if (number.startsWith("4")) {
            return VISA;
        }
        if (number.charAt(0) == '5' || number.charAt(0) == '2') {
            return MASTERCARD;
        }
        return UNKNOWN;
    }
}
