package com.cyvevex.message.model;

/**
 * A text of a transaction message with the font table (encoding) it is shown with; the clear
 * text is the text as received, without surrounding blanks.
 */
public class FormattedText {

    private String clearText = "";
    private int encoding;

    public FormattedText() {
    }

    public static FormattedText parseText(String text, int encoding) {
        FormattedText formattedText = new FormattedText();
        formattedText.clearText = text == null ? "" : text.trim();
        formattedText.encoding = encoding;
        return formattedText;
    }

    public String getClearText() {
        return clearText;
    }

    public int getEncoding() {
        return encoding;
    }

    @Override
    public String toString() {
        return clearText;
    }
}
