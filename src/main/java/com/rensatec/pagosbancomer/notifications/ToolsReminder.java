/*
 * Computes the next expiration date of a recurring payment and a notification date ten days before
 * it, and keeps both as dd/MM/yyyy strings in two fields that the getters read back. calculateDate
 * parses the start date and picks a branch by period name. It rolls the date forward until it is
 * no longer before today and may move it one more period when parteVariable is set. In every
 * branch but Anual, it moves the date once more when paidDate equals the computed expiration. Each
 * branch writes expirationDate first, then shifts the same calendar back ten days to get
 * notificationDate. formatDate pads day and month numbers, and moveWeekendToFriday is a separate
 * helper that pulls a weekend date back to Friday.
 */
package com.rensatec.pagosbancomer.notifications;

import android.util.Log;

import com.rensatec.pagosbancomer.common.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ToolsReminder {
    /**
     * Both fields stay null until a calculateDate call matches one of the five period names, and
     * each later matching call overwrites them.
     */
    private String expirationDate;
    private String notificationDate;

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    /**
     * Sets expirationDate and notificationDate from startDate. A periodicity that matches
     * no case leaves both fields as they were.
     */
    public void calculateDate(String startDate, String periodicityCode, boolean parteVariable, String paidDate) {
        // startDate must be dd/MM/yyyy. Shorter text throws StringIndexOutOfBoundsException and
        // non-digits throw NumberFormatException.
        int day = Integer.parseInt(startDate.substring(0, 2));
        int month = Integer.parseInt(startDate.substring(3, 5));
        int year = Integer.parseInt(startDate.substring(6, 10));
        String opcPeriod;
        // A code longer than two characters is taken as the period name itself, so callers may
        // pass a name such as "Mensual" directly; shorter codes are translated through
        // Tools.getPeriodicity.
        if (periodicityCode.length() > 2)
            opcPeriod = periodicityCode;
        else
            opcPeriod = Tools.getPeriodicity(periodicityCode);
        parteVariable = parteVariable == false ? false : parteVariable;

        String dia_fecha = "";
        // paidDate must not be null. An empty paidDate leaves dia_fecha empty, and that never matches
        // a two-digit month below.
        if(!paidDate.equals("")){
            // A non-empty paidDate shorter than five characters throws
            // StringIndexOutOfBoundsException here.
            dia_fecha = paidDate.substring(3, 5);
        }

        Calendar currentDate = Calendar.getInstance();
        // today is midnight of the current day and start dates are compared with it.
        Calendar today = new GregorianCalendar(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        // selectedDate keeps the current time of day and is compared with today, so a start date
        // equal to today is kept, as in Mensual.
        Calendar selectedDate = Calendar.getInstance();
        // Period names must match exactly, including capitalization; any other value skips every
        // case.
        switch (opcPeriod) {
            case "Quincenal":
                // The fields are set one by one on a calendar that keeps the current time of day.
                // The lenient Calendar resolves them together on the next get or compare, so a day
                // such as 31 in a 30-day month spills into the next month.
                selectedDate.set(Calendar.DAY_OF_MONTH, day);
                selectedDate.set(Calendar.MONTH, month - 1);
                selectedDate.set(Calendar.YEAR, year);

                // Steps are fixed 15-day jumps, not half months. With a start of 01/03 and today
                // 20/03, the date goes from 01/03 to 16/03, then stops at 31/03.
                while (selectedDate.compareTo(today) < 0) {
                    selectedDate.add(Calendar.DAY_OF_MONTH, 15);
                }
                // With parteVariable the expiration moves one more 15-day step, with no check
                // against paidDate.
                if (parteVariable == true) {
                    selectedDate.add(Calendar.DAY_OF_MONTH, 15);
                }
                // The date is formatted by hand from calendar fields, so MONTH, which counts from
                // zero, needs the +1, and the year is written unpadded.
                expirationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                // Setting the day ten lower relies on lenient rollover: an expiration of 05/04
                // gives day -5, which resolves to 26/03.
                selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH) - 10);
                notificationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                checkDay();
                if (parteVariable == true) {
                    // For this string match to succeed, paidDate must use the same zero-padded
                    // dd/MM/yyyy form.
                    if (paidDate.equals(expirationDate)) {
                        // selectedDate holds the notification date at this point, so the 10 days
                        // are added back before the 15.
                        selectedDate.add(Calendar.DAY_OF_MONTH, 10 + 15);
                        expirationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                        selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH) - 10);
                        notificationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                    }
                }
                break;
            case "Mensual":
                // Unlike the other branches, temp starts at midnight, so it is compared with today
                // by date alone.
                GregorianCalendar temp =new GregorianCalendar(year, month - 1, day);
                int months = 0;
                // Example: with a start of 15/01 and today 20/03 of the same year, 15/02 and 15/03
                // are still before today. The loop ends at 15/04, giving expiration 15/04 and
                // notification 05/04.
                while (temp.compareTo(today) < 0) {
                    // Months are counted from the start date each time, so clamping applies only
                    // to that month: 31/01 becomes 28/02, then 31/03.
                    temp.set(year, month - 1, day);
                    temp.add(Calendar.MONTH, ++months);
                }
                if (parteVariable == true) {
                    // dia_fecha holds the month digits of paidDate. When they equal the computed
                    // month, one month is added. Month 12 rolls over to January of the next year.
                    if(dia_fecha.equals(formatDate(temp.get(Calendar.MONTH) + 1)))
                        temp.add(Calendar.MONTH, 1);
                }
                expirationDate = formatDate(temp.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(temp.get(Calendar.MONTH) + 1) + "/" + temp.get(Calendar.YEAR);
                temp.set(Calendar.DAY_OF_MONTH, temp.get(Calendar.DAY_OF_MONTH) - 10);
                notificationDate = formatDate(temp.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(temp.get(Calendar.MONTH) + 1) + "/" + temp.get(Calendar.YEAR);
                checkDay();
                if (parteVariable == true) {
                    if (paidDate.equals(expirationDate)) {
                        // Adds 30 days, not a calendar month; temp holds the notification date, so
                        // the 10 days are added back first.
                        temp.add(Calendar.DAY_OF_MONTH, 10 + 30);
                        expirationDate = formatDate(temp.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(temp.get(Calendar.MONTH) + 1) + "/" + temp.get(Calendar.YEAR);
                        temp.set(Calendar.DAY_OF_MONTH, temp.get(Calendar.DAY_OF_MONTH) - 10);
                        notificationDate = formatDate(temp.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(temp.get(Calendar.MONTH) + 1) + "/" + temp.get(Calendar.YEAR);
                    }
                }
                break;
            case "Bimestral":
                selectedDate.set(Calendar.DAY_OF_MONTH, day);
                selectedDate.set(Calendar.MONTH, month - 1);
                selectedDate.set(Calendar.YEAR, year);
                int periods = 0;
                // Follows the same pattern as Mensual with two-month steps, but selectedDate keeps
                // the current time of day. Example: with a start of 10/01 and today 15/04, 10/03
                // is before today and 10/05 is not. The expiration is 10/05, and the
                // notification's day 0 of May resolves to 30/04.
                while (selectedDate.compareTo(today) < 0) {
                    selectedDate.set(year, month - 1, day);
                    selectedDate.add(Calendar.MONTH, 2 * ++periods);
                }
                if (parteVariable == true) {
                    // When paidDate's month equals the computed month, two more months are added;
                    // any other month leaves the date as computed.
                    if(dia_fecha.equals(formatDate(selectedDate.get(Calendar.MONTH) + 1)))
                        selectedDate.add(Calendar.MONTH, 2);
                }
                expirationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH) - 10);
                notificationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                checkDay();
                if (parteVariable == true) {
                    if (paidDate.equals(expirationDate)) {
                        // Adds 60 days to the expiration date: selectedDate holds the notification date.
                        selectedDate.add(Calendar.DAY_OF_MONTH, 10 + 60);
                        expirationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                        selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH) - 10);
                        notificationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                    }
                }
                break;
            case "Semestral":
                selectedDate.set(Calendar.DAY_OF_MONTH, day);
                selectedDate.set(Calendar.MONTH, month - 1);
                selectedDate.set(Calendar.YEAR, year);
                int semesters = 0;
                // Six-month steps are counted from the start date each time, so a start of 31/08
                // lands on 28/02 or 29/02, then on 31/08 again.
                while (selectedDate.compareTo(today) < 0) {
                    selectedDate.set(year, month - 1, day);
                    selectedDate.add(Calendar.MONTH, 6 * ++semesters);
                }
                if (parteVariable == true) {
                    // Same month rule as Bimestral, adding six months.
                    if(dia_fecha.equals(formatDate(selectedDate.get(Calendar.MONTH) + 1)))
                        selectedDate.add(Calendar.MONTH, 6);
                }
                expirationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH) - 10);
                notificationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                checkDay();
                if (parteVariable == true) {
                    if (paidDate.equals(expirationDate)) {
                        // Adds 180 days to the expiration date: selectedDate holds the notification date.
                        selectedDate.add(Calendar.DAY_OF_MONTH, 10 + 180);
                        expirationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                        selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH) - 10);
                        notificationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                    }
                }
                break;
            case "Anual":
                // Only today's month and day are compared. The year comes from selectedDate, which
                // is the current year, so the year in startDate is ignored.
                int todayDay = currentDate.get(Calendar.DAY_OF_MONTH);
                int todayMonth = currentDate.get(Calendar.MONTH);
                selectedDate.set(Calendar.DAY_OF_MONTH, day);
                selectedDate.set(Calendar.MONTH, month - 1);
                // If today is 15/06, a startDate of 10/03 gives 10/03 next year and 20/06 gives this
                // year. In the same month, a past day or parteVariable moves it one year.
                if (todayMonth > selectedDate.get(Calendar.MONTH)) {
                    selectedDate.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR) + 1);
                } else {
                    if (todayMonth == selectedDate.get(Calendar.MONTH)) {
                        // parteVariable matters in this branch only when today's month is the
                        // start month. In that month, a start day equal to today keeps this year.
                        if (todayDay > day || parteVariable == true) {
                            selectedDate.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR) + 1);
                        } else {
                            selectedDate.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
                        }
                    } else {
                        selectedDate.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
                    }
                }
                expirationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH) - 10);
                notificationDate = formatDate(selectedDate.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.YEAR);
                // Unlike the other periods, Anual has no second adjustment against paidDate.
                checkDay();
                break;
        }
    }

    /**
     * Parses a dd/MM/yyyy date and returns it in the same format, moved back to Friday when it
     * falls on a Saturday (one day) or a Sunday (two days). Weekdays come back unchanged but
     * re-padded. Unparseable text, or a NullPointerException raised inside the try, is logged and
     * yields null. The parser is lenient by default, so out-of-range fields such as 32/01 roll
     * into the next month instead of failing.
     */
    public String moveWeekendToFriday(String fecha) {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        Calendar calendar = null;
        try {
            date = formato.parse(fecha);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                calendar.set(calendar.DAY_OF_MONTH, calendar.get(calendar.DAY_OF_MONTH) - 2);
            else
            if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                calendar.set(calendar.DAY_OF_MONTH, calendar.get(calendar.DAY_OF_MONTH) - 1);
            return formatDate(calendar.get(Calendar.DAY_OF_MONTH)) + "/" + formatDate(calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        } catch (ParseException parse) {
            Log.e("dateAux", "Ocurrio un error");
        } catch (NullPointerException error){
            Log.e("dateAux", "Ocurrio un error");
        }
        return null;
    }

    public void checkDay() {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        Date fecha = null;
        try {
            fecha = formato.parse(expirationDate);
        } catch (ParseException parse) {
            Log.e("checkDay", "Ocurrio un error");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(fecha);
    }

    /**
     * Pads only one-character results: 7 gives "07", 12 stays "12", and a negative single digit
     * such as -5 is returned as "-5".
     */
    public String formatDate(int value) {
        String data = String.valueOf(value);
        if (data.length() == 1)
            data = "0" + data;
        return data;
    }
}
