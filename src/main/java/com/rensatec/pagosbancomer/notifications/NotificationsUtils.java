package com.rensatec.pagosbancomer.notifications;

import android.content.Context;
import android.util.Log;

import com.rensatec.pagosbancomer.models.LocalNotification;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Almacena de manera local las notificaciones que se encargaran de registrar los recordatorios de
 * pago
 */
public class NotificationsUtils {

    /**
     * Registra las notificaciones guardadas en preferencias
     *
     * @param context   Contexto
     * @param presenter Controlador que realiza las acciones de notificaciones
     */
    public static void registerNotificationsOnDevice(Context context, ReminderPresenter presenter) {
        Log.e(NotificationsUtils.class.getSimpleName(), "registerNotificationsOnDevice");
        PaymentServicesSharedPreferences pref = PaymentServicesSharedPreferences.getInstance();
        // Entries are JSON strings stored under "notificationServices". A missing or empty set
        // registers no alarms.
        Set<String> notificationsData = pref.getStringSet("notificationServices");
        if (notificationsData != null && !notificationsData.isEmpty()) {
            for (String localNotificationInPreferences : notificationsData) {
                LocalNotification localNotification = LocalNotification.createFromJson(localNotificationInPreferences);
                registerLocalNotificationAlarmsByService(context, presenter, localNotification);
            }
        }
    }

    /**
     * Desregistra y eliminar las alarmas guardadas en preferencias
     *
     * @param context Contexto
     */
    public static void unregisterAndRemoveNotificationsOnDevice(Context context) {
        Log.e(NotificationsUtils.class.getSimpleName(), "unregisterAndRemoveNotificationsOnDevice");
        PaymentServicesSharedPreferences pref = PaymentServicesSharedPreferences.getInstance();
        Set<String> notificationsData = pref.getStringSet("notificationServices");
        ReminderPresenter presenter = new ReminderPresenter();
        if (notificationsData != null && !notificationsData.isEmpty()) {
            for (String localNotificationInPreferences : notificationsData) {
                LocalNotification localNotification = LocalNotification.createFromJson(localNotificationInPreferences);
                unregisterLocalNotificationAlarmsByService(context, presenter, localNotification);
            }
        }
        // The key is removed even when no entries were found. After this,
        // updateUserNotificationsOnDevice sees the key as absent and treats its next list as a
        // first load.
        pref.deleteData("notificationServices");
    }

    /**
     * Actualiza el estado de los recordatorios de todas las notificaciones guardadas en preferencias
     *
     * @param context   Contexto
     * @param threeDays Aviso 3 días antes
     * @param oneDay    Aviso 1 día antes
     * @param onDay     Aviso en día
     */
    public static void updateAllNotificationsOnDevice(Context context, boolean threeDays, boolean oneDay, boolean onDay) {
        Log.e(NotificationsUtils.class.getSimpleName(), "updateAllNotificationsOnDevice");
        PaymentServicesSharedPreferences pref = PaymentServicesSharedPreferences.getInstance();
        Set<String> notificationsData = pref.getStringSet("notificationServices");
        Set<String> notificationList = new HashSet<>();
        // The set is read before the key is deleted, and it is always written back below. A
        // missing or empty set therefore ends as an empty stored set, not an absent key.
        pref.deleteData("notificationServices");
        ReminderPresenter presenter = new ReminderPresenter();
        if (notificationsData != null && !notificationsData.isEmpty()) {
            for (String localNotificationInPreferences : notificationsData) {
                LocalNotification localNotification = LocalNotification.createFromJson(localNotificationInPreferences);
                // Alarms are cancelled using the old flags before the new flags are set.
                // Cancelling only covers days whose flag is on, so reversing these steps would
                // leave alarms for days that were just switched off.
                unregisterLocalNotificationAlarmsByService(context, presenter, localNotification);
                localNotification.setThreeDays(threeDays);
                localNotification.setOneDay(oneDay);
                localNotification.setOnDay(onDay);
                registerLocalNotificationAlarmsByService(context, presenter, localNotification);
                notificationList.add(localNotification.serializePreference());
            }
        }
        pref.setStringSet("notificationServices", notificationList);
    }

    /**
     * Desregistra las notificaciones guardadas en preferencias
     *
     * @param context   Contexto
     * @param presenter Controlador que realiza las acciones de notificaciones
     */
    public static void unregisterNotificationsOnDevice(Context context, ReminderPresenter presenter) {
        Log.e(NotificationsUtils.class.getSimpleName(), "unregisterNotificationsOnDevice");
        PaymentServicesSharedPreferences pref = PaymentServicesSharedPreferences.getInstance();
        Set<String> notificationsData = pref.getStringSet("notificationServices");
        if (notificationsData != null && !notificationsData.isEmpty()) {
            for (String localNotificationInPreferences : notificationsData) {
                LocalNotification localNotification = LocalNotification.createFromJson(localNotificationInPreferences);
                unregisterLocalNotificationAlarmsByService(context, presenter, localNotification);
            }
        }
    }

    /**
     * Desregistra las alarmas de la notificación de un servicio en específico
     *
     * @param context   Contexto
     * @param presenter Controlador que realiza las acciones de notificaciones
     */
    private static void unregisterLocalNotificationAlarmsByService(Context context, ReminderPresenter presenter, LocalNotification localNotification) {
        Log.e("unregisterAlarms", "Notification: " + localNotification);
        // The ten-days-before alarm is cancelled without a flag check, mirroring the register
        // method. Both methods must keep the same offsets and flag checks, or some alarms are
        // never cancelled.
        unregisterLocalNotificationAlarmByDay(context, presenter, localNotification, -10);
        if (localNotification.getThreeDays()) {
            unregisterLocalNotificationAlarmByDay(context, presenter, localNotification, -3);
        }
        if (localNotification.getOneDay()) {
            unregisterLocalNotificationAlarmByDay(context, presenter, localNotification, -1);
        }
        if (localNotification.getOnDay()) {
            unregisterLocalNotificationAlarmByDay(context, presenter, localNotification, 0);
        }
    }

    /**
     * Registra las alarmas de notificación de un servicio en específico
     *
     * @param context   Contexto
     * @param presenter Controlador que realiza las acciones de notificaciones
     */
    private static void registerLocalNotificationAlarmsByService(Context context, ReminderPresenter presenter, LocalNotification localNotification) {
        Log.e("registerAlarms", "Notification: " + localNotification);
        // Every service gets a reminder ten days before expiration. The flags only add the
        // reminders at -3, -1 and 0 days, so with all flags on there are four alarms per service.
        registerLocalNotificationAlarmByDay(context, presenter, localNotification, -10);
        if (localNotification.getThreeDays()) {
            registerLocalNotificationAlarmByDay(context, presenter, localNotification, -3);
        }
        if (localNotification.getOneDay()) {
            registerLocalNotificationAlarmByDay(context, presenter, localNotification, -1);
        }
        if (localNotification.getOnDay()) {
            registerLocalNotificationAlarmByDay(context, presenter, localNotification, 0);
        }
    }

    /**
     * Actualiza las notificaciones en preferencias con los servicios nuevos que el cliente tiene al momento de actualizar la lista
     * de servicios directamente del banco
     *
     * @param serviceList Lista de servicios
     */
    public static void updateUserNotificationsOnDevice(ArrayList<Service> serviceList) {
        Log.e(NotificationsUtils.class.getSimpleName(), "updateUserNotificationsOnDevice");
        PaymentServicesSharedPreferences pref = PaymentServicesSharedPreferences.getInstance();
        Set<String> notificationList = new HashSet<>();
        // An absent key means a first load, so every service starts with all three reminders on.
        // This method only rewrites preferences and never registers or cancels alarms.
        if (!pref.contains("notificationServices")) {
            if (serviceList != null && !serviceList.isEmpty()) {
                for (Service service : serviceList) {
                    LocalNotification localNotification = new LocalNotification();
                    localNotification.setAgreementNotification(service.getAgreementNotification());
                    localNotification.setReference(service.getReference());
                    localNotification.setCompanyAlias(service.getCompanyAlias());
                    localNotification.setExpirationDate(service.getMaxDate());
                    localNotification.setThreeDays(true);
                    localNotification.setOneDay(true);
                    localNotification.setOnDay(true);
                    notificationList.add(localNotification.serializePreference());
                }
            }
        } else {
            Set<String> notificationsData = pref.getStringSet("notificationServices");
            pref.deleteData("notificationServices");

            if (notificationsData == null) {
                notificationsData = new HashSet<>();
            }

            boolean isServiceFound;
            // Only services in serviceList are written back, because notificationList starts
            // empty. Stored entries for services that are no longer listed are dropped.
            for (Service service : serviceList) {
                isServiceFound = false;
                for (String localNotificationInPreferences : notificationsData) {
                    LocalNotification localNotification = LocalNotification.createFromJson(localNotificationInPreferences);
                    // Entries are matched by both reference and agreement. A matched entry keeps
                    // its stored day flags, and only its expiration date and alias are refreshed.
                    if (service.getReference().equals(localNotification.getReference()) && service.getAgreementNotification().equals(localNotification.getAgreementNotification())) {
                        isServiceFound = true;
                        localNotification.setExpirationDate(service.getMaxDate());
                        localNotification.setCompanyAlias(service.getCompanyAlias());
                        notificationList.add(localNotification.serializePreference());
                        break;
                    }
                }
                if (!isServiceFound) {
                    LocalNotification localNotification = new LocalNotification();
                    localNotification.setAgreementNotification(service.getAgreementNotification());
                    localNotification.setReference(service.getReference());
                    localNotification.setExpirationDate(service.getMaxDate());
                    localNotification.setCompanyAlias(service.getCompanyAlias());
                    localNotification.setThreeDays(true);
                    localNotification.setOneDay(true);
                    localNotification.setOnDay(true);
                    notificationList.add(localNotification.serializePreference());
                }
            }
        }
        pref.setStringSet("notificationServices", notificationList);
    }

    /**
     * Desregistra las notificaciones anteriores, almacena, registra las notificaiones en preferencias
     * al momento de registrar un servicio con referencia y convenio nuevo.
     *
     * @param context           Contexto
     * @param localNotification Nueva notificación que se registrará y serializará en preferencias.
     */
    public static void addLocalNotificationOnPreferences(Context context, LocalNotification localNotification) {
        Log.e(NotificationsUtils.class.getSimpleName(), "addLocalNotificationOnPreferences");
        PaymentServicesSharedPreferences pref = PaymentServicesSharedPreferences.getInstance();
        Set<String> notificationsData = pref.getStringSet("notificationServices");
        pref.deleteData("notificationServices");
        ReminderPresenter presenter = new ReminderPresenter();
        if (notificationsData == null) {
            notificationsData = new HashSet<>();
        }
        // At most one stored entry with the same reference and agreement is replaced. When none
        // matches, this stays null and the remove below finds nothing to remove.
        String removeLocalNotificationInPreferences = null;
        for (String localNotificationInPreferences : notificationsData) {
            LocalNotification serializedLocalNotification = LocalNotification.createFromJson(localNotificationInPreferences);
            if (serializedLocalNotification.getReference().equals(localNotification.getReference()) && serializedLocalNotification.getAgreementNotification().equals(localNotification.getAgreementNotification())) {
                removeLocalNotificationInPreferences = localNotificationInPreferences;
                // The old alarms are cancelled with the stored entry's own date and flags, because
                // the new notification may carry different ones.
                unregisterLocalNotificationAlarmsByService(context, presenter, serializedLocalNotification);
                break;
            }
        }
        notificationsData.remove(removeLocalNotificationInPreferences);
        notificationsData.add(localNotification.serializePreference());
        pref.setStringSet("notificationServices", notificationsData);
        // Alarms are registered only after the new entry has been persisted.
        registerLocalNotificationAlarmsByService(context, presenter, localNotification);
    }

    /**
     * Cambia las notificaciones en preferencias con la nueva fecha maxima de pago y realiza el registro y desregistro de las notificaciones
     *
     * @param context            Contexto
     * @param agreementId        Convenio de la notificación
     * @param reference          Referencia de la notificación
     * @param newNotificationDate Nueva fecha de maxima de pago
     */
    public static void updateNotificationDateOnPreferences(Context context, String agreementId, String reference, String newNotificationDate) {
        Log.e(NotificationsUtils.class.getSimpleName(), "updateNotificationDateOnPreferences");
        PaymentServicesSharedPreferences pref = PaymentServicesSharedPreferences.getInstance();
        Set<String> notificationsData = pref.getStringSet("notificationServices");
        pref.deleteData("notificationServices");
        ReminderPresenter presenter = new ReminderPresenter();
        if (notificationsData == null) {
            notificationsData = new HashSet<>();
        }
        for (String localNotificationInPreferences : notificationsData) {
            LocalNotification serializedLocalNotification = LocalNotification.createFromJson(localNotificationInPreferences);
            if (serializedLocalNotification.getReference().equals(reference) && serializedLocalNotification.getAgreementNotification().equals(agreementId)) {
                // The break right after this change ends the for-each before its iterator advances
                // over the modified set.
                notificationsData.remove(localNotificationInPreferences);
                // The alarms are cancelled while the stored date is still in place, since their
                // IDs come from that date.
                unregisterLocalNotificationAlarmsByService(context, presenter, serializedLocalNotification);
                serializedLocalNotification.setExpirationDate(newNotificationDate);
                notificationsData.add(serializedLocalNotification.serializePreference());
                registerLocalNotificationAlarmsByService(context, presenter, serializedLocalNotification);
                break;
            }
        }
        pref.setStringSet("notificationServices", notificationsData);
    }

    /**
     * Cambia los días de recordatorio de una notificación específica y la desregistra y registra de nuevo
     *
     * @param context  Contexto
     * @param notification Notificación nueva
     */
    public static void updateNotificationAlarmDaysOnPreferences(Context context, LocalNotification notification) {
        Log.e(NotificationsUtils.class.getSimpleName(), "updateNotificationAlarmDaysOnPreferences");
        PaymentServicesSharedPreferences pref = PaymentServicesSharedPreferences.getInstance();
        Set<String> notificationsData = pref.getStringSet("notificationServices");
        pref.deleteData("notificationServices");
        ReminderPresenter presenter = new ReminderPresenter();
        if (notificationsData == null) {
            notificationsData = new HashSet<>();
        }
        for (String localNotificationInPreferences : notificationsData) {
            LocalNotification serializedLocalNotification = LocalNotification.createFromJson(localNotificationInPreferences);
            String serviceAgreement = notification.getAgreementNotification();
            String serviceReference = notification.getReference();

            if (serializedLocalNotification.getReference().equals(serviceReference) && serializedLocalNotification.getAgreementNotification().equals(serviceAgreement)) {
                notificationsData.remove(localNotificationInPreferences);
                // The alarms are cancelled while the stored flags are still in place. Copying the
                // new flags first would leave alarms for days that were just switched off.
                unregisterLocalNotificationAlarmsByService(context, presenter, serializedLocalNotification);
                serializedLocalNotification.setThreeDays(notification.getThreeDays());
                serializedLocalNotification.setOneDay(notification.getOneDay());
                serializedLocalNotification.setOnDay(notification.getOnDay());
                notificationsData.add(serializedLocalNotification.serializePreference());
                registerLocalNotificationAlarmsByService(context, presenter, serializedLocalNotification);
                break;
            }
        }
        pref.setStringSet("notificationServices", notificationsData);
    }

    /**
     * Desregistra y elimina de preferencias la notificación de un servicio
     *
     * @param context Contexto
     * @param service Servicio del cual se quiere cancelar y eliminar las notificaciones
     */
    public static void removeLocalNotificationOnPreferences(Context context, Service service) {
        Log.e(NotificationsUtils.class.getSimpleName(), "removeLocalNotificationOnPreferences");
        PaymentServicesSharedPreferences pref = PaymentServicesSharedPreferences.getInstance();
        Set<String> notificationsData = pref.getStringSet("notificationServices");
        pref.deleteData("notificationServices");
        ReminderPresenter presenter = new ReminderPresenter();
        if (notificationsData == null) {
            notificationsData = new HashSet<>();
        }
        for (String localNotificationInPreferences : notificationsData) {
            LocalNotification localNotification = LocalNotification.createFromJson(localNotificationInPreferences);
            if (localNotification.getReference().equals(service.getReference()) && localNotification.getAgreementNotification().equals(service.getAgreementNotification())) {
                unregisterLocalNotificationAlarmsByService(context, presenter, localNotification);
                // The removal is followed at once by break, so the iterator never advances over
                // the modified set.
                notificationsData.remove(localNotificationInPreferences);
                break;
            }
        }
        pref.setStringSet("notificationServices", notificationsData);
    }

    /**
     * Registra la alarma para el recordatorio de pago del servicio en un día en especifico
     *
     * @param context           Contexto
     * @param presenter         Controlador que realiza el registro de alarmas
     * @param localNotification Notificación de la que se quiere sacar la fecha de vencimiento para aplicarle
     *                          un días antes o días después del servicio
     * @param daysInt           Días que se suman a la fecha de vencimiento
     */
    private static void registerLocalNotificationAlarmByDay(Context context, ReminderPresenter presenter, LocalNotification localNotification, int daysInt) {
        presenter.createAlarm(context, localNotification.getReference(), localNotification.getAgreementNotification(),
                localNotification.getCompanyAlias(), localNotification.getExpirationDate(), daysInt);
    }

    /**
     * Desregistra la alarma para el recordatorio de pago del servicio en un día en especifico
     *
     * @param context           Contexto
     * @param presenter         Controlador que realiza el registro de alarmas
     * @param localNotification Notificación de la que se quiere sacar la fecha de vencimiento para aplicarle
     *                          un días antes o días después del servicio
     * @param daysInt           Días que se suman a la fecha de vencimiento
     */
    private static void unregisterLocalNotificationAlarmByDay(Context context, ReminderPresenter presenter, LocalNotification localNotification, int daysInt) {
        presenter.cancelAlarm(context, localNotification.getReference(), localNotification.getAgreementNotification(),
                localNotification.getCompanyAlias(), localNotification.getExpirationDate(), daysInt);
    }
}
