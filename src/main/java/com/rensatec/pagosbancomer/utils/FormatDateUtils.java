/*
 * Converts date strings using SimpleDateFormat with Locale.US. formatDateStringToSimpleDateFormat
 * tries each pattern from getCommonDateFormatList in turn through the recursive parseDate. It
 * falls back to the device's current date when no pattern matches, and compareTwoDates builds on
 * it to compare two strings by calendar day. Each public call creates its own formatters, so no
 * formatter is shared between calls.
 */
package com.rensatec.pagosbancomer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormatDateUtils {

    /**
     * Accepts input in yyyy-MM-dd order or already in dd/MM/yyyy order and returns dd/MM/yyyy.
     * Input neither pattern can parse is returned unchanged.
     */
    public static String formatDateToDayMonthYearDiagonal(String dateToFormat){
        final String INIT_PATTERN = "yyyy-MM-dd";
        final String FINAL_PATTERN = "dd/MM/yyyy";
        SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat(INIT_PATTERN, Locale.US);
        SimpleDateFormat outputSimpleDateFormat = new SimpleDateFormat(FINAL_PATTERN, Locale.US);
        String formattedDateString;
        try {
            // These two formatters stay lenient, so an out-of-range day rolls into the next month
            // instead of failing.
            formattedDateString = outputSimpleDateFormat.format(inputSimpleDateFormat.parse(dateToFormat));
        } catch (ParseException e) {
            try {
                // Retrying with the output pattern lets input that is already in dd/MM/yyyy be
                // normalized rather than returned raw.
                formattedDateString = outputSimpleDateFormat.format(outputSimpleDateFormat.parse(dateToFormat));
            } catch (ParseException ex) {
                ex.printStackTrace();
                return dateToFormat;
            }
        }
        return formattedDateString;
    }

    public static String formatDateStringToSimpleDateFormat(SimpleDateFormat simpleDateFormat, String dateToBeFormated) {
        Date newDate = null;
        // Null or empty input skips parsing, so the current date is formatted instead.
        if (dateToBeFormated != null && !dateToBeFormated.isEmpty()) {
            List<SimpleDateFormat> dateFormats = getCommonDateFormatList();
            newDate = parseDate(dateFormats, dateToBeFormated, 0);
        }
        //Se utiliza la fecha actual del dispositivo si la fecha recibida es nula o no se pudo interpretar
        return simpleDateFormat.format(newDate == null ? Calendar.getInstance().getTime() : newDate);
    }


    /**
     * Within each family the longest pattern comes first. parse accepts a matching prefix, so if
     * "dd/MM/yyyy" came first, a string ending in " 10:30:15" would match it and lose the time.
     */
    public static List<SimpleDateFormat> getCommonDateFormatList() {
        List<SimpleDateFormat> dateFormats = new ArrayList<>();
        dateFormats.add(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US));
        dateFormats.add(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US));
        dateFormats.add(new SimpleDateFormat("dd/MM/yyyy", Locale.US));
        dateFormats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
        dateFormats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US));
        dateFormats.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US));
        dateFormats.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US));
        dateFormats.add(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US));
        dateFormats.add(new SimpleDateFormat("yyyy/MM/dd", Locale.US));

        return dateFormats;
    }

    /**
     * On each ParseException it recurses with the next index. It returns the first successful
     * parse, or null once index reaches the list size.
     */
    public static Date parseDate(List<SimpleDateFormat> dateFormats, String sDate, int index) {
        Date date = null;
        if (index < dateFormats.size()) {
            SimpleDateFormat currentFormattingDate = dateFormats.get(index);
            // Strict parsing makes values like month 13 fail and fall through to the next pattern.
            // It also changes the formatter inside the caller's list.
            currentFormattingDate.setLenient(false);
            try {
                date = currentFormattingDate.parse(sDate);
            } catch (ParseException e) {
                date = parseDate(dateFormats,sDate, ++index);
            }
        }
        return date;
    }

    /**
     * Null or a ParseException gives false. parse(String) accepts a matching prefix, so "10:30x"
     * against "HH:mm" returns true.
     */
    public static boolean isValidDate(String dateToValidate, String dateFromat) {

        if (dateToValidate == null) {
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFromat, Locale.US);
        sdf.setLenient(false);
        try {
            Date parsedDate = sdf.parse(dateToValidate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean compareTwoDates(String fecha1, String fecha2){
        // Both sides are reduced to dd/MM/yyyy, so equal days with different times compare equal.
        // Two null or unparseable strings both become today and also compare equal.
        return formatDateStringToSimpleDateFormat(new SimpleDateFormat("dd/MM/yyyy", Locale.US),fecha1).equals(formatDateStringToSimpleDateFormat(new SimpleDateFormat("dd/MM/yyyy", Locale.US),fecha2));
    }

}
