/*
 * Builds one card Account by asking the parser, with parseNextValue, for cardMask, id, bankName,
 * cardType, status and lastFourCard in that order, then marks it as a TDC card with payment type
 * "card".
 */
package com.rensatec.pagosbancomer.parser;

import com.rensatec.pagosbancomer.models.Account;

import java.io.IOException;

public class CreateDeleteCardsParser implements ParsingHandler {

    /**
     * The account is created once in the constructor, so repeated calls on one instance overwrite
     * and return the same object.
     */
    Account mAccount;

    public CreateDeleteCardsParser() {
        mAccount = new Account();
    }

    @Override
    public Account parseResponse(ParserJSON parser) throws IOException {

        mAccount.setAccountCardNumber(parser.parseNextValue("cardMask"));
        mAccount.setTdcId(parser.parseNextValue("id"));
        mAccount.setBank(parser.parseNextValue("bankName"));
        mAccount.setCardType(parser.parseNextValue("cardType"));
        mAccount.setStatus(parser.parseNextValue("status"));
        mAccount.setLastFourCard(parser.parseNextValue("lastFourCard"));
        mAccount.setIsTDC(true);
        mAccount.setPaymentType("card");


        return mAccount;
    }

}
