/*
 * Schedules and cancels the payment reminder alarms that fire BroadcastReceiverAlarm. Each method
 * parses a dd/MM/yyyy expiration date and shifts it by a day offset. It then moves the time to
 * 09:00:00 and derives the request code from agreement, reference and the resulting day of month.
 * createAlarm and cancelAlarm take stored fields and must compute identical ids for a cancel to
 * reach its alarm. addAlarm reads the same fields from a push JSON object instead.
 */
package com.rensatec.pagosbancomer.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderPresenter {


    /**
     * Reads reference, agreementId, companyName and expirationDate from the "datosrecibo" object.
     * A missing key or a bad date only logs. Unlike createAlarm, it also schedules alarms whose
     * time has already passed.
     */
    public void addAlarm(Context context, JSONObject objectReceivedFromGCM, int daysInt){

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        try{
            //Leer fecha del servicio de recordatorioPush


            String nextDate;

            String reference = objectReceivedFromGCM.getJSONObject("datosrecibo").getString("reference");
            String agreementId = objectReceivedFromGCM.getJSONObject("datosrecibo").getString("agreementId");
            String companyService = objectReceivedFromGCM.getJSONObject("datosrecibo").getString("companyName");
            nextDate = objectReceivedFromGCM.getJSONObject("datosrecibo").getString("expirationDate");

            cal.setTimeInMillis(sdf.parse(nextDate).getTime());
            //Fecha de pago en milliseconds

            int dias = cal.get(Calendar.DAY_OF_MONTH);
            // The calendar is lenient, so a day out of range rolls into the neighbouring month.
            // For example, 02/03/2024 with -3 gives day -1, which normalizes to 28/02/2024.
            dias = dias + daysInt;

            cal.set(Calendar.DAY_OF_MONTH, dias);
            // Parsing leaves milliseconds at zero, so after these three sets every reminder lands
            // exactly at 09:00:00 local time.
            cal.set(Calendar.HOUR_OF_DAY, 9);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            long when = cal.getTimeInMillis();

            // The id uses only the shifted day of month. For example, agreement "A", reference
            // "R", expiration 15/05/2024 and offset -3 hash "A-R-12". Alarms for another date are
            // therefore not matched by this id.
            int id = (agreementId + "-" + reference + "-" + cal.get(Calendar.DAY_OF_MONTH)).hashCode();
            Intent intent = new Intent(context, BroadcastReceiverAlarm.class);
            intent.putExtra("reference", reference);
            intent.putExtra("agreement", agreementId);
            intent.putExtra("milliseconds", when);
            intent.putExtra("companyService", companyService);
            intent.putExtra("notificationId", id);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if(alarmManager != null){
                // From API 23 the alarm is allowed to fire during Doze. From API 19 setExact is
                // needed because plain set is inexact there. Older versions use set, which is
                // exact on those releases.
                if(Build.VERSION.SDK_INT >= 23){
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                }else if (Build.VERSION.SDK_INT >= 19) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, when, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                }else{
                    alarmManager.set(AlarmManager.RTC_WAKEUP,when, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
        }catch (ParseException pe){
            Log.e("add AlarmManager.","Ocurrio un error");
        } catch (JSONException je) {
            Log.e("add AlarmManager","Ocurrio un error");
        }

    }

    /**
     * Cancels the reminder that createAlarm made for the same fields and offset. This only works
     * if expirationDate is still the date used when the alarm was created, because the id comes
     * from the shifted day.
     */
    public void cancelAlarm(Context context, String reference, String agreementId, String companyService, String expirationDate, int daysCount){

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        // A null or empty reference or date makes the call do nothing.
        if (reference != null && !reference.equals("") && expirationDate != null && !expirationDate.equals("")) {
            try {
                long when = sdf.parse(expirationDate).getTime();
                cal.setTimeInMillis(when);
                // Unlike addAlarm, this uses add, which carries across month ends directly. For
                // example, 05/06/2024 with -10 gives 26/05/2024.
                cal.add(Calendar.DAY_OF_MONTH, daysCount);
                cal.set(Calendar.HOUR_OF_DAY, 9);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                long millis = cal.getTimeInMillis();
                // This must build the same string as in createAlarm, because the request code is
                // what identifies the pending intent.
                int id = (agreementId + "-" + reference + "-" + cal.get(Calendar.DAY_OF_MONTH)).hashCode();
                Intent intent = new Intent(context, BroadcastReceiverAlarm.class);
                intent.putExtra("reference", reference);
                intent.putExtra("agreement", agreementId);
                intent.putExtra("milliseconds", millis);
                intent.putExtra("companyService", companyService);
                intent.putExtra("notificationId", id);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // A PendingIntent is matched by request code and intent target, not by extras. So
                // this one resolves to the alarm createAlarm registered with the same id.
                PendingIntent pit = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (alarmManager != null) {
                    // When the time is still in the future, the alarm is set again here. The two
                    // cancel calls that follow then remove both the pending intent and the alarm,
                    // so no alarm is left under this id in either case.
                    if (millis > Calendar.getInstance().getTimeInMillis()) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, pit);
                        } else if (Build.VERSION.SDK_INT >= 19) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, millis, pit);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pit);
                        }
                    }
                    pit.cancel();
                    alarmManager.cancel(pit);
                }
                Log.e("cancelAlarm", "idNotification: " + id);
                Log.e("cancelAlarm", "date: " + sdf.format(cal.getTimeInMillis()));
            } catch (ParseException pe) {
                Log.e("cancelAlarm", "Ocurrio un error");
            } catch (Exception e) {
                Log.e("cancelAlarm", "Ocurrio un error");
            }
        }
    }

    /**
     * Schedules one reminder broadcast at 09:00 on the expiration date shifted by daysCount, for
     * example -10, -3, -1 or 0. Null or empty reference or date, an unparseable date or a time
     * already past all leave nothing scheduled.
     */
    public void createAlarm(Context context, String reference, String agreementId, String companyService, String expirationDate, int daysCount){

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        if (reference != null && !reference.equals("") && expirationDate != null && !expirationDate.equals("")) {
            try {
                long when = sdf.parse(expirationDate).getTime();
                cal.setTimeInMillis(when);
                cal.add(Calendar.DAY_OF_MONTH, daysCount);
                cal.set(Calendar.HOUR_OF_DAY, 9);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                long millis = cal.getTimeInMillis();
                // For example, expiration 20/05/2024 with offset -10 falls on 10/05/2024 at 09:00.
                // If that moment has already passed, the call returns without scheduling anything
                // or logging.
                if(millis > Calendar.getInstance().getTimeInMillis()) {
                    int id = (agreementId + "-" + reference + "-" + cal.get(Calendar.DAY_OF_MONTH)).hashCode();
                    Intent intent = new Intent(context, BroadcastReceiverAlarm.class);
                    intent.putExtra("reference", reference);
                    intent.putExtra("agreement", agreementId);
                    intent.putExtra("milliseconds", millis);
                    intent.putExtra("companyService", companyService);
                    intent.putExtra("notificationId", id);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager != null) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                        } else if (Build.VERSION.SDK_INT >= 19) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, millis, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, millis, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                        }
                    }
                    Log.e("createAlarm", "idNotification: " + id);
                    Log.e("createAlarm", "date: " + sdf.format(cal.getTimeInMillis()));
                }
            }catch (Exception e){
                Log.e("createAlarm", "Ocurrio un error");
            }
        }

    }
}
