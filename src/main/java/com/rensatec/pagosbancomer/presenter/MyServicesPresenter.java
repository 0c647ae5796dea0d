/*
 * Loads, orders and shows the signed-in user's payment services, and handles the top-11 company
 * list and service deletion. MP users fetch one Multipagos list. Other users run a chain of
 * requests, one at a time: contracted services, then a company lookup per distinct agreement, then
 * a bill history per service, then pay dates, then the Multipagos list, which is merged and
 * sorted. Each request first registers this presenter with DataHandler, and the reply comes back
 * through one of the processDataSuccessfulToPresenter overloads or processDataFailureToPresenter,
 * keyed by a RequestManager operation id. Progress lives in shared fields used as queues
 * (agreementsSearch, searchServiceHistory, searchForBillsInProcess): the head is the item in
 * flight, and it is removed before the next request is sent. Steps are spaced with Handler delays.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.notifications.NotificationsUtils;
import com.rensatec.pagosbancomer.notifications.ReminderPresenter;
import com.rensatec.pagosbancomer.notifications.ToolsReminder;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.views.fragments.MyServicesFragment;
import com.rensatec.pagosbancomer.viewsInterfaces.MyServiceView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Every request method calls DataHandler.setPresenter(this) before sending, so replies reach this
 * instance's callback overloads rather than an earlier registered presenter.
 */
public class MyServicesPresenter implements DataHandlerCallback {

    private MyServiceView view;
    /**
     * Static, yet reassigned by every constructor, so all instances use the activity passed to the
     * most recent one for strings and dialogs.
     */
    private static Activity activity;
    private PaymentServicesSharedPreferences sharedPreferences;
    /**
     * Taken once in the constructor; most flows read getUserType() and getPhone() from it, so it
     * must be non-null before any request method runs.
     */
    private User user;

    /**
     * Set to true only on a failed GET_SERVICES reply; nothing in this class sets it back to
     * false.
     */
    public static Boolean alertListByClient = false;
    private SimpleDateFormat dateFormatter;
    /**
     * Distinct agreement ids still waiting for a SEARCH_CONTRACT lookup; element 0 is the one
     * currently requested.
     */
    private ArrayList<String> agreementsSearch;
    /**
     * Every contracted service, in reply order, waiting for its bill history; element 0 is the
     * service whose history is being fetched.
     */
    private ArrayList<Service> searchServiceHistory;
    /**
     * Working list of services; getExpirationDaysAndSortServices replaces it with a newly ordered
     * list rather than sorting it in place.
     */
    private ArrayList<Service> servicesList;
    /**
     * Services whose company failed validation in the SEARCH_CONTRACT reply; they are removed from
     * servicesList before sorting.
     */
    private ArrayList<Service> deleteServicesList;
    /**
     * Companies that passed validation in the SEARCH_CONTRACT reply, later published to
     * DataHandler and used to fill in company aliases for notifications.
     */
    private ArrayList<Company> companiesList;
    private ArrayList<Company> companiesListTop11;
    /**
     * Latest HISTORIC_BILLS_EVTABEX reply, always belonging to the head of searchServiceHistory
     * when findHistoric reads it.
     */
    private ArrayList<Bill> historicBill;
    /**
     * Only shortened on a COMPANY_SEARCH_EVTABEX failure and nulled by cleanLists.
     */
    private ArrayList<String> auxAgreementCompanies;
    /**
     * Bills from findHistoric that match a service's current period; generatePayDateServices reads
     * it to decide whether to move a service to its next period.
     */
    private ArrayList<Bill> auxHistoricBill;
    /**
     * Queue of in-process bills whose latest transactions are checked one at a time; cleanLists
     * leaves it untouched so it outlives the display step.
     */
    private ArrayList<Bill> searchForBillsInProcess;
    private Company companyTemp;
    /**
     * Service picked in the delete dialog, read again when the UPDATE_SERVICE or
     * DELETE_SERVICE_EVTABEX reply arrives.
     */
    private Service serviceTemp;

    /**
     * When true, the step that runs 800 ms after sorting opens the detail view instead of checking
     * in-process bills.
     */
    private boolean isNewServices = false;
    private ToolsReminder toolsReminder = null;

    /**
     * Static and rebuilt each time a TOP_11 reply has exactly 10 companies; addCompanyFavorite
     * fills it in and appends it to the top-11 list.
     */
    public static Company companyFavorite;

    public MyServicesPresenter(MyServiceView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        this.sharedPreferences = PaymentServicesSharedPreferences.getInstance();

        // If DataHandler has no user yet, the application's user is stored there first, so both
        // this presenter and DataHandler then see the same object.
        if (DataHandler.getUser() == null)
            DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
        user = DataHandler.getUser();
    }

    /**
     * Indica si estan cargando nuevos servicios o solo necesitan actualizar el listado
     */
    public boolean isNewServices() {
        return isNewServices;
    }

    /**
     * Asigna valor si estan cargando o no nuevos servicios
     */
    public void setNewServices(boolean newServices) {
        isNewServices = newServices;
    }

    /**
     * Servicio para traer inicialmente listado de servicios y empresas
     */
    public void getServices() {
        // Resetting the shared lists before reading them back keeps the new load from reusing
        // lists cached by an earlier one; the reply handlers create fresh lists when these come
        // back null.
        DataHandler.setMyServicesList(null);
        DataHandler.setMyCompaniesList(null);
        servicesList = DataHandler.getMyServicesList();
        companiesList = DataHandler.getMyCompaniesList();
        // MP users need only the Multipagos list. Other users start the contracted-services chain,
        // which itself ends in getMultipagosServices.
        if (user.getUserType().equals("MP")) {
            getMultipagosServices(user.getPhone());
        } else {
            getContractedServices();
        }
    }

    /**
     * Servicio para actualizacion de MyServicesViewHolder cuando es borrado un servicio
     */
    public void updateFromDeleteServices() {
        // Reads the lists after DataHandler has dropped the deleted service. If none remain, the
        // services are fetched again, and that fetch shows the no-services view when the server
        // also returns none.
        servicesList = DataHandler.getMyServicesList();
        companiesList = DataHandler.getMyCompaniesList();
        if (servicesList.size() > 0) {
            view.findViewByIdAndShowListServices(companiesList, servicesList);
        } else {
            if (user.getUserType().equals("MP")) {
                getMultipagosServices(user.getPhone());
            } else {
                getContractedServices();
            }
        }
    }

    /**
     * Servicio para actualizar servicios despues de cargar uno nuevo
     */
    public void updateServices() {
        // Setting this first makes the reload end in view.showDetail(null) rather than the
        // in-process transaction check.
        isNewServices = true;
        DataHandler.setMyServicesList(null);
        DataHandler.setMyCompaniesList(null);
        servicesList = null;
        companiesList = null;
        cleanLists();
        // The Handler is created on the calling thread's Looper, so getServices runs 500 ms later
        // on that same thread, after the shared lists and helpers have been cleared.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getServices();
            }
        }, 500);
    }

    /**
     * Servicio para actualizar servicios sin marcar que se cargo uno nuevo
     */
    public void updateServicesWithoutNewService() {
        // Same reload as updateServices except that isNewServices keeps its current value, so a
        // true flag left by an earlier call still opens the detail.
        DataHandler.setMyServicesList(null);
        DataHandler.setMyCompaniesList(null);
        servicesList = null;
        companiesList = null;
        cleanLists();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getServices();
            }
        }, 500);
    }

    /**
     * Servicio para traer listado de servicios de multipagos
     */
    public void getMultipagosServices(String phone) {
        view.setConfigPaymentServicesApp();
        // When offline, an alert is shown and the indicator hidden; no reply will arrive, so any
        // chain that called this stops here.
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(activity.getString(R.string.alert_operation), activity.getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            // The reply arrives as GET_SERVICES and is merged into servicesList by
            // getExpirationDaysAndSortServices.
            DataHandler.getMultipagosServices(phone);
        } else {
            Tools.alertNetworkUnAvailable();
            Tools.hideActivityIndicator();
        }
    }

    /**
     * Servicio para traer servicios contratados de evtabex
     */
    public void getContractedServices() {
        view.setConfigPaymentServicesApp();
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(activity.getString(R.string.alert_operation), activity.getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            // The reply arrives as CONTRACTED_SERVICES_EVTABEX, which builds the agreement and
            // history queues.
            DataHandler.getAllContractedServicesEvtabex();
        } else {
            Tools.alertNetworkUnAvailable();
            Tools.hideActivityIndicator();
        }
    }

    /**
     * Servicio para buscar historico de facturas
     */
    public void getHistoricBill(String agreementId, String reference) {
        // Part of the history chain, so no indicator is shown here; when offline the indicator
        // from the earlier step is left as it is.
        view.setConfigPaymentServicesApp();
        if (Tools.isNetworkAvailable()) {
            DataHandler.setPresenter(this);
            // The reply arrives as HISTORIC_BILLS_EVTABEX and is handed to findHistoric for the
            // head of searchServiceHistory.
            DataHandler.getHistoricBillsEvtabex(agreementId, reference);
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Servicio para buscar informacion de la empresa de los servicios contratados
     */
    private void companySearch(String agreementId) {
        view.setConfigPaymentServicesApp();
        if (Tools.isNetworkAvailable()) {
            DataHandler.setPresenter(this);
            // For EVTABEX users the SEARCH_CONTRACT reply validates the company, removes the head
            // of agreementsSearch and schedules the next step.
            DataHandler.searchContract(agreementId);
        } else {
            Tools.alertNetworkUnAvailable();
            Tools.hideActivityIndicator();
        }
    }

    /**
     * Servicio para traer las empresas mas frecuentes de servicios de referencia
     */
    public void getTop11Companies() {
        view.setConfigPaymentServicesApp();
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(activity.getString(R.string.alert_operation), activity.getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            // The reply arrives as TOP_11, where the favorite and OTROS entries are added before
            // view.showTop11.
            DataHandler.getTop11();
        } else {
            Tools.alertNetworkUnAvailable();
            Tools.hideActivityIndicator();
        }
    }

    /**
     * Servicio para buscar una empresa de evtabex
     */
    public void getAgreementDetail(String agreementId) {
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(activity.getString(R.string.alert_operation), activity.getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            // Uses the same SEARCH_CONTRACT operation as the company chain; getCompany only calls
            // this for users who are not EVTABEX, and for them the reply goes straight to
            // view.showDetail.
            DataHandler.searchContract(agreementId);
        } else {
            Tools.alertNetworkUnAvailable();
            Tools.hideActivityIndicator();
        }
    }

    /**
     * Busca en la lista el servicio con la misma referencia y alias
     */
    public Service getServices(Service service) {
        // Linear search matching reference and alias; a null service, or one without a reference,
        // returns null. servicesList must already be loaded, since this reads its size.
        for (int i = 0; i < servicesList.size(); i++) {
            if (service != null && service.getReference() != null && servicesList.get(i).getReference() != null &&
                    servicesList.get(i).getReference().equals(service.getReference()) && servicesList.get(i).getAlias().equals(service.getAlias())) {
                return servicesList.get(i);
            }
        }
        return null;
    }

    /**
     * Obtiene un servicio de la lista por su posicion
     */
    public Service getServicesList(int position) {
        // Walks up to the index instead of calling get directly, so a negative or too-large
        // position returns null instead of throwing; position 5 on a 3-item list gives null.
        for (int i = 0; i < servicesList.size(); i++) {
            if (i == position) {
                return servicesList.get(i);
            }
        }
        return null;
    }

    /**
     * Servicio para obtener informacion de cada empresa de los servicios
     */
    private void companySearch() {
        // Chooses the next request of the chain: company lookups until agreementsSearch is empty,
        // then bill histories. When both queues are empty nothing more is requested from here.
        if (agreementsSearch != null && agreementsSearch.size() > 0) {
            companySearch(agreementsSearch.get(0));
        } else if (searchServiceHistory != null && searchServiceHistory.size() > 0) {
            getHistoricBill(searchServiceHistory.get(0).getAgreementId(), searchServiceHistory.get(0).getReference());
        }
    }

    /**
     * Revisa el historico de facturas del servicio para saber si su factura actual
     * esta pagada, en proceso o rechazada y despues continua con el siguiente servicio
     */
    private void findHistoric(final Service service) {
        // Created lazily because the first history reply of a load finds them null; cleanLists
        // nulls auxHistoricBill again after each display.
        if (auxHistoricBill == null)
            auxHistoricBill = new ArrayList<>();
        if (searchForBillsInProcess == null)
            searchForBillsInProcess = new ArrayList<>();

        toolsReminder = null;
        // A new ToolsReminder per service, so the dates below come only from this service's
        // maxDate and periodicity, with false and an empty date.
        toolsReminder = new ToolsReminder();
        toolsReminder.calculateDate(service.getMaxDate(), service.getPeriodicity(), false, "");


        String expirationDate = toolsReminder.getExpirationDate();
        // Second accepted date: the computed expiration date passed through moveWeekendToFriday;
        // both strings are compared with each bill's expiration date as plain text.
        String weekdayExpirationDate = toolsReminder.moveWeekendToFriday(expirationDate);

        // A bill counts for the current period when its expiration date equals the computed date
        // or weekdayExpirationDate. EN PROCESO is accepted only on the computed date. Only a PAGADO match ends
        // the scan. In-process and rejected bills are recorded and the scan goes on, so a later
        // PAGADO bill is also added.
        if (historicBill != null && historicBill.size() > 0) {
            for (Bill bill : historicBill) {
                if ((bill.getExpirationDate().equals(expirationDate) || bill.getExpirationDate().equals(weekdayExpirationDate)) && bill.getStatus().equals("PAGADO")) {
                    auxHistoricBill.add(bill);
                    break;
                } else if (bill.getExpirationDate().equals(expirationDate) && bill.getStatus().equals("EN PROCESO")) {
                    // This inner loop only checks that the service is in servicesList by equals.
                    // If the service is third in the list, the first two iterations turn a null
                    // status into an empty string and the third sets EN PROCESO and records the
                    // bill. If the service is not in the list, the bill is not recorded.
                    for (Service serv : servicesList) {
                        if (serv.equals(service)) {
                            service.setStatus("EN PROCESO");
                            auxHistoricBill.add(bill);
                            // Also queued so that, after display, its latest transactions are
                            // fetched to see whether the payment has since settled or been
                            // rejected.
                            searchForBillsInProcess.add(bill);
                            break;
                        } else {
                            if (service.getStatus() == null) {
                                service.setStatus("");
                            }
                        }
                    }
                } else {
                    // A rejection, like PAGADO, is accepted on either date, but it does not end
                    // the scan.
                    if ((bill.getExpirationDate().equals(expirationDate) || bill.getExpirationDate().equals(weekdayExpirationDate)) && bill.getStatus().equals("PAGO RECHAZADO")) {
                        for (Service serv : servicesList) {
                            if (serv.equals(service)) {
                                service.setStatus("PAGO RECHAZADO");
                                auxHistoricBill.add(bill);
                                break;
                            } else {
                                if (service.getStatus() == null) {
                                    service.setStatus("");
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A service with no history at all marks every list entry with the same agreement and
            // reference as a first bill, which puts it in the front group when sorting.
            for (int i = 0; i < servicesList.size(); i++) {
                if (service.getAgreementId().equals(servicesList.get(i).getAgreementId()) && service.getReference().equals(servicesList.get(i).getReference())) {
                    servicesList.get(i).setFirstBill(true);
                }
            }
        }
        // The head of searchServiceHistory is removed here, 800 ms after the reply, not in the
        // reply handler, so findHistoric must run exactly once per history reply. When the queue
        // runs out, pay dates are generated.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (searchServiceHistory != null && searchServiceHistory.size() > 0) {
                    searchServiceHistory.remove(0);
                }
                if (searchServiceHistory != null && searchServiceHistory.size() > 0) {
                    getHistoricBill(searchServiceHistory.get(0).getAgreementId(), searchServiceHistory.get(0).getReference());
                } else {
                    generatePayDateServices();
                }
            }
        }, 800);
    }

    /**
     * Genera fechas de pago para validar consulta de informacion local con notificaciones
     */
    private void generatePayDateServices() {
        // Recomputes each service's current-period dates. A service with a matching paid bill is
        // moved to the following period; any other gets the current dates. Expiration days always
        // come from the resulting maxDate.
        toolsReminder = null;
        toolsReminder = new ToolsReminder();
        for (Service service : servicesList) {
            boolean locateFacturePaid = false;
            toolsReminder.calculateDate(service.getMaxDate(), service.getPeriodicity(), false, "");
            String maxDate = toolsReminder.getExpirationDate();
            String notificationDate = toolsReminder.getNotificationDate();
            for (Bill bill : auxHistoricBill) {
                if (bill.getAgreementId().equals(service.getAgreementId()) && bill.getReference().equals(service.getReference())) {
                    // auxHistoricBill only ever receives PAGADO, EN PROCESO and PAGO RECHAZADO
                    // bills, so this matches a paid bill. Only an exact match on the computed date
                    // advances the service. A bill that findHistoric accepted through weekdayExpirationDate
                    // does not.
                    if (bill.getExpirationDate().equals(maxDate) && (!bill.getStatus().equals("EN PROCESO") && !bill.getStatus().equals("PAGO RECHAZADO"))) {
                        locateFacturePaid = true;
                        service.setHasHistory(locateFacturePaid);
                        // Calling calculateDate again with true and the paid expiration date gives
                        // new expiration and notification dates, which replace the service's own.
                        toolsReminder.calculateDate(service.getMaxDate(), service.getPeriodicity(), true, maxDate);
                        maxDate = toolsReminder.getExpirationDate();
                        notificationDate = toolsReminder.getNotificationDate();
                        service.setMaxDate(maxDate);
                        service.setNotificationDate(notificationDate);
                        break;
                    }
                }
            }
            // Services without a matching paid bill still have their maxDate and notificationDate
            // overwritten with the computed current-period values, and hasHistory is set to false.
            if (!locateFacturePaid) {
                service.setHasHistory(locateFacturePaid);
                service.setMaxDate(maxDate);
                service.setNotificationDate(notificationDate);
            }
            service.setExpirationDays(Tools.getNumberDaysToPay(service.getMaxDate()));
        }
        // Ends the EVTABEX part of the chain: servicesList already holds the contracted services,
        // and the GET_SERVICES reply appends the Multipagos ones.
        getMultipagosServices(user.getPhone());
    }

    /**
     * Ordena lista de servicios
     * y ademas agrega en segundo plano la logica de las notificaciones
     */
    private void getExpirationDaysAndSortServices(final ArrayList<Service> services) {
        // Drops services whose company was rejected in the SEARCH_CONTRACT reply; List.remove uses
        // equals and removes one occurrence per rejected entry.
        if (this.servicesList != null && this.servicesList.size() > 0) {
            if (this.deleteServicesList != null && this.deleteServicesList.size() > 0) {
                for (Service s : this.deleteServicesList) {
                    this.servicesList.remove(s);
                }
            }
        }

        // Incoming services get their days to pay from maxDate and use maxDate as their
        // notification date, unlike contracted services, whose dates come from ToolsReminder.
        // servicesList must be non-null here, as the GET_SERVICES handler ensures.
        if (services != null && services.size() > 0) {
            for (Service s : services) {
                s.setExpirationDays(Tools.getNumberDaysToPay(s.getMaxDate()));
                s.setNotificationDate(s.getMaxDate());
                servicesList.add(s);
            }
        }

        // Ordering example: A 15 days, B 3 days domiciled, C 20 days first bill, D 5 days. Sorting
        // by days gives B, D, A, C; moving domiciled ones last gives D, A, C, B; taking those
        // under 11 days or first bill first gives D, C, B, then A. A service due in 10 days goes
        // in the front group; one due in 11 goes in the back.
        if (servicesList != null && servicesList.size() > 0) {
            //organizar por cantidad de dias para vencer de menor a mayor
            ArrayList<Service> aux = new ArrayList<>();
            // The old list is kept as the source for the passes below, while servicesList is
            // rebuilt from empty.
            ArrayList<Service> myServicesListAux = servicesList;
            servicesList = new ArrayList<Service>();

            // organizo por cantidad de días
            Collections.sort(myServicesListAux, new Comparator<Service>() {
                @Override
                public int compare(Service r1, Service r2) {
                    // Collections.sort is stable, so services with the same days to pay keep their
                    // merged order: contracted ones before Multipagos ones.
                    return new Integer(r1.getExpirationDays()).compareTo(new Integer(r2.getExpirationDays()));
                }
            });

            for (Service s : myServicesListAux) {
                // Statuses are compared after Tools.validateStatus, so DOMICILIADO services go
                // after all others but keep their order by days.
                if (!Tools.validateStatus(s.getStatus()).equals("DOMICILIADO")) {
                    aux.add(s);
                }
            }
            for (Service s : myServicesListAux) {
                if (Tools.validateStatus(s.getStatus()).equals("DOMICILIADO")) {
                    // Adding at aux.size() is a plain append.
                    aux.add(aux.size(), s);
                }
            }

            for (Service s : aux) {
                if (s.getExpirationDays() < 11 || s.isFirstBill()) {
                    servicesList.add(s);
                }
            }

            for (Service s : aux) {
                if (s.getExpirationDays() > 10 && !s.isFirstBill()) {
                    servicesList.add(s);
                }
            }
            // The preferences flag makes the rebuild below happen once; it is cleared after the
            // notifications are registered and stays false until set back to true.
            if (isNotificationConfigurationFirstTime()) {
                //start logic notifications
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        ArrayList<Service> servicesNotifications = new ArrayList<>();
                        // MP users schedule reminders for every service; other users only for
                        // services whose type is MP.
                        if (user.getUserType().equals("MP")) {
                            servicesNotifications.addAll(servicesList);
                        } else {
                            for (Service serv : servicesList) {
                                if (serv.getType().equals("MP")) {
                                    servicesNotifications.add(serv);
                                }
                            }
                        }

                        if (!servicesNotifications.isEmpty()) {
                            //Add company name
                            for (Service service : servicesNotifications) {
                                // Alias: the service's own name if set, otherwise the short name
                                // of the first company with the same agreement id, and an empty
                                // string when none matches.
                                String companyName = "";
                                if (service.getName() == null) {
                                    for (Company company : companiesList) {
                                        if (service.getAgreementId().equals(company.getAgreementId())) {
                                            companyName = company.getShortName();
                                            break;
                                        }
                                    }
                                } else {
                                    companyName = service.getName();
                                }
                                service.setCompanyAlias(companyName);
                            }
                        }

                        ReminderPresenter reminderPresenter = new ReminderPresenter();
                        // Existing reminders are unregistered before the stored list is replaced
                        // and registered again, all with the same ReminderPresenter.
                        NotificationsUtils.unregisterNotificationsOnDevice(MultiPaymentsApp.appContext, reminderPresenter);
                        NotificationsUtils.updateUserNotificationsOnDevice(servicesNotifications);
                        NotificationsUtils.registerNotificationsOnDevice(MultiPaymentsApp.appContext, reminderPresenter);

                        setNotificationConfigurationFirstTime(false);
                    }
                }, 500);
            }

            //Show view
            new Handler().postDelayed(new Runnable() {
                // Runs 1000 ms later: publishes both lists to DataHandler, shows them and clears
                // the helper lists; servicesList, companiesList and searchForBillsInProcess are
                // kept.
                public void run() {
                    DataHandler.setMyServicesList(servicesList);
                    DataHandler.setMyCompaniesList(companiesList);
                    view.findViewByIdAndShowListServices(companiesList, servicesList);
                    cleanLists();
                    Tools.hideActivityIndicator();
                }
            }, 1000);

        } else {
            // With no services, an empty list is still published so DataHandler never holds the
            // null set at the start of the load.
            servicesList = new ArrayList<>();
            DataHandler.setMyServicesList(servicesList);
            Tools.hideActivityIndicator();
            view.findViewByIdAndScaleNoServicesView();
        }

        new Handler().postDelayed(new Runnable() {
            // Fires at 800 ms, before the 1000 ms display step. A new service or arrival from
            // promotions opens the detail with no company; otherwise the first in-process bill's
            // transactions are requested without removing it from the queue.
            public void run() {
                if (isNewServices || MyServicesFragment.fromPromotions) {
                    view.showDetail(null);
                } else {
                    if (searchForBillsInProcess != null && searchForBillsInProcess.size() > 0) {
                        getTransactions(searchForBillsInProcess.get(0).getAgreementId(), searchForBillsInProcess.get(0).getReference());
                    }
                }
            }
        }, 800);

    }

    /**
     * Obtiene la bandera almacenada en sharedPreferences para saber si es la
     * primera vez que se programan las notificaciones, asi es solo una vez
     */
    public boolean isNotificationConfigurationFirstTime() {
        // Read each time services are sorted, so it decides whether this load rebuilds the device
        // notifications.
        return sharedPreferences.getBooleanData("notificationsConfigurationFirstTime");
    }

    /**
     * Asigna la bandera para saber si es la primera vez que se programan las notifications
     */
    public void setNotificationConfigurationFirstTime(boolean notificationsConfigurationFirstTime) {
        sharedPreferences.setBooleanData("notificationsConfigurationFirstTime", notificationsConfigurationFirstTime);

    }

    /**
     * Servicio para obtener ultimas 6 transacciones de un servicio
     */
    public void getTransactions(String agreementId, String reference) {
        if (Tools.isNetworkAvailable()) {
            DataHandler.setPresenter(this);
            // Asks for the last six Multipagos transactions of this agreement and reference; the
            // reply reaches validateBillStatus through GET_TRANSACTIONS_MULTIPAGOS.
            DataHandler.getMultipagosTransactions(user.getPhone(), null, agreementId, reference, "6");
        } else {
            Tools.hideActivityIndicator();
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Inserta informacion de pagos por servicio
     * @param agreementId codigo del convenio del servicipo
     * @param reference token del servicio (puede ser curp, rfc, numero de telefono, etc.)
     * @param amount monto de lo que se esta pagando
     * @param expirationDate fecha de vencimiento de la factura actual
     * @param paymentDate fecha de pago de la factura actual
     * @param status estatus de la factura actual
     */
    public void addBill(String agreementId, String reference, String amount, String expirationDate, String paymentDate, String status, String id) {
        if (Tools.isNetworkAvailable()) {
            DataHandler.setPresenter(this);
            // The reply arrives as ADD_SERVICE_BILL_EVTABEX, which moves on to the next in-process
            // bill on success. When offline, nothing is sent and the queue does not advance.
            DataHandler.addServiceBillEvtabex(agreementId, reference, amount, expirationDate, paymentDate, status, id, "");
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Busca si algunas de las transacciones obtenidas esta pendiente o no
     */
    private void searchSearchForBillsInProcess() {
        // Removes the bill just handled, which getTransactions left at the head, then requests the
        // next one or, once the queue is empty, publishes and shows the list or the no-services
        // view. Nothing is shown when servicesList is null.
        if(this.searchForBillsInProcess != null && this.searchForBillsInProcess.size()>0)
            this.searchForBillsInProcess.remove(0);
        if (this.searchForBillsInProcess != null && this.searchForBillsInProcess.size() > 0) {
            getTransactions(searchForBillsInProcess.get(0).getAgreementId(), searchForBillsInProcess.get(0).getReference());
        } else {
            if(servicesList != null) {
                if (servicesList.size() > 0) {
                    DataHandler.setMyServicesList(servicesList);
                    DataHandler.setMyCompaniesList(companiesList);
                    view.findViewByIdAndShowListServices(companiesList, servicesList);
                    cleanLists();
                    Tools.hideActivityIndicator();
                } else {
                    servicesList = new ArrayList<>();
                    DataHandler.setMyServicesList(servicesList);
                    Tools.hideActivityIndicator();
                    view.findViewByIdAndScaleNoServicesView();
                }
            }
        }
    }

    /**
     * Esta se encarga de validar un servicio si pago o fallo y si ya no esta en proceso
     * si es asi debe guardar infomacion local y en WS, esto con nuevas fechas
     * @throws ParseException
     */
    public void validateBillStatus(ArrayList<Bill> history) throws ParseException {
        // Transaction payment dates arrive as yyyy/MM/dd HH:mm:ss and are reformatted to
        // dd/MM/yyyy so they can be compared as text with the queued bill's payment date.
        DateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat parserSDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date auxDate;
        String auxDateString;

        if (history != null && history.size() > 0) {
            for (Bill bill : history) {
                // A payment date that does not parse throws out of the whole loop; the
                // GET_TRANSACTIONS_MULTIPAGOS handler catches it and only logs it.
                auxDate = parserSDF.parse(bill.getPaymentDate());
                auxDateString = dateFormatter.format(auxDate);
                if (searchForBillsInProcess != null && searchForBillsInProcess.size() > 0) {
                    // Only transactions paid on the same day as the head of the in-process queue
                    // are considered, and they are matched to services by reference alone.
                    if (auxDateString.equals(searchForBillsInProcess.get(0).getPaymentDate())) {
                        for (int i = 0; i < servicesList.size(); i++) {
                            if (bill.getReference().equals(servicesList.get(i).getReference())) {
                                // Still in process: the service stays EN PROCESO, moves to the
                                // front of the list, and the queue advances at once without saving
                                // anything.
                                if (bill.getStatus().equals("AMP") && bill.getServiceStatus().equals("EPC")) {
                                    servicesList.get(i).setStatus("EN PROCESO");
                                    Service serv = servicesList.get(i);
                                    servicesList.remove(servicesList.get(i));
                                    servicesList.add(0, serv);
                                    searchSearchForBillsInProcess();
                                    break;
                                } else if (bill.getStatus().equals("REJ") || bill.getStatus().equals("REJN") || bill.getStatus().equals("REJM") || bill.getStatus().equals("DEV")) {
                                    servicesList.get(i).setStatus("PAGO RECHAZADO");
                                    Service serv = servicesList.get(i);
                                    servicesList.remove(servicesList.get(i));
                                    servicesList.add(0, serv);
                                    addBill(serv.getAgreementId(), serv.getReference(), searchForBillsInProcess.get(0).getAmount(),
                                            Tools.formatDate(searchForBillsInProcess.get(0).getExpirationDate()), Tools.formatDate(searchForBillsInProcess.get(0).getNotificationDate()), "PC",
                                            searchForBillsInProcess.get(0).getCompanyServiceID());
                                    break;
                                } else if (bill.getStatus().equals("DISP")) {
                                    servicesList.get(i).setStatus("PAGADO");
                                    Service serv = servicesList.get(i);
                                    servicesList.remove(servicesList.get(i));
                                    servicesList.add(serv);
                                    addBill(serv.getAgreementId(), serv.getReference(), searchForBillsInProcess.get(0).getAmount(),
                                            Tools.formatDate(searchForBillsInProcess.get(0).getExpirationDate()), Tools.formatDate(searchForBillsInProcess.get(0).getNotificationDate()), "RC",
                                            searchForBillsInProcess.get(0).getCompanyServiceID());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With no transactions returned, this bill is skipped and the next queued one is
            // requested.
            searchSearchForBillsInProcess();
        }
    }

    /**
     * Metodo para validar la fecha actual con la fecha de la notificacion
     * de 9:00 de cada día
     */
    private boolean validateNotificationsDate() {
        /**
         * Retorno lo siguiente
         * verdadero -> No hay notificaciones
         * falso -> Hay notificaciones
         */
        Calendar calendarCurrent = Calendar.getInstance();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm");
        String currentDate = dateFormatter.format(calendarCurrent.getTime());

        Calendar c = Calendar.getInstance();

        // Calendar.HOUR is the 12-hour field and keeps the current AM or PM, and hh also prints
        // 12-hour time, so the two strings match during the 09:00 minute of either half of the
        // day; at 21:00 both read 09:00.
        c.set(Calendar.HOUR, 9);
        c.set(Calendar.MINUTE, 00);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm");
        String dateNotification = sdf.format(c.getTime());

        if(currentDate.equals(dateNotification)){
            return false;
        }
        return true;
    }

    /**
     * Limpio datos usados
     */
    private void cleanLists() {
        // Drops per-load helper state only; the service and company lists, the in-process queue
        // and the selected service and company are kept.
        auxAgreementCompanies = null;
        companiesListTop11 = null;
        searchServiceHistory = null;
        historicBill = null;
        agreementsSearch = null;
        auxHistoricBill = null;
        deleteServicesList = null;
    }

    /**
     * Agrega la lista de 'otros' empresas para top 11
     */
    private void addCompanyOther() {
        // Fixed OTROS entry appended after the favorite; with 11 companies it becomes the twelfth.
        Company otherCompany = new Company();
        otherCompany.setAgreementId("0000000001");
        otherCompany.setType("OTROS");
        otherCompany.setCompanyId("0000000001");
        otherCompany.setShortName("OTROS");
        otherCompany.setName("OTROS");
        otherCompany.setStatus("A");
        otherCompany.setRanking(9999999);
        companiesListTop11.add(otherCompany);
    }

    /**
     * Reglas para servicio Top 11.
     * Agrega el servicio configurado como Fav a un Top 11
     */
    private void addCompanyFavorite() {
        // Needs companyFavorite and Tools.favoriteService to be non-null; the TOP_11 handler
        // creates companyFavorite just before calling this.
        ArrayList<Company> arrayModality = new ArrayList<>();
        Company cfreModality = new Company();
        Company ctenModality = new Company();

        //variable para fre
        cfreModality.setAccountId("434");
        cfreModality.setAgreementNotification("434");
        cfreModality.setKeycode("1");
        cfreModality.setName("PAGO DE REFRENDO, CAPTURE SU PLACA");
        cfreModality.setShortName("PAGO DE REFRENDO, CAPTURE SU PLACA");
        cfreModality.setType("MP");

        //variable para ten
        ctenModality.setAccountId("434");
        ctenModality.setAgreementNotification("434");
        ctenModality.setKeycode("8");
        ctenModality.setName("CONTRIBUCIONES ESTATALES Y FED., LINEA DE CAPTURA");
        ctenModality.setShortName("CONTRIBUCIONES ESTATALES Y FED., LINEA DE CAPTURA");
        ctenModality.setType("MP");

        //lista de modality
        arrayModality.add(cfreModality);
        arrayModality.add(ctenModality);

        //aqui el favorito
        companyFavorite.setAgreementId(Tools.favoriteService.getCompanyId());
        companyFavorite.setType("MP");
        companyFavorite.setCompanyId(Tools.favoriteService.getCompanyId());
        companyFavorite.setShortName(Tools.favoriteService.getName());
        companyFavorite.setName(Tools.favoriteService.getName());
        companyFavorite.setStatus("A");
        companyFavorite.setRanking(10);
        companyFavorite.setAgreements(arrayModality);
        companiesListTop11.add(companyFavorite);

    }

    /**
     * Obtiene las empresas sea en lista de servicios contratados o Top11
     */
    public void getCompany(Service service) {
        // EVTABEX CIE services resolve their company from the local list. CIE services of other
        // users are fetched, and the reply is shown from op 33. Other types open the detail with
        // no company.
        if (user.getUserType().equals("EVTABEX") && service.getType().equals("CIE")) {
            // Shows the detail once for every company whose agreement id matches; when none
            // matches, nothing opens.
            for (Company company : companiesList) {
                if (company.getAgreementId().equals(service.getAgreementId())) {
                    view.showDetail(company);
                }
            }
        } else if (service.getType().equals("CIE")) {
            getAgreementDetail(service.getAgreementId());
        } else {
            view.showDetail(null);
        }
    }

    private static Activity getActivity() {
        // Falls back to the application's current activity when no presenter has stored one.
        if (activity == null)
            activity = MultiPaymentsApp.getInstance().getActivity();
        return activity;
    }

    /**
     * Muestra mensaje para eliminar instrucciones
     */
    public void showMessageDelete(final GuiTools tools, final Service service) {
        // Kept so the delete reply knows which service to remove from DataHandler and from local
        // notifications.
        serviceTemp = service;
        if (service.getType() != null && user.getUserType() != null) {
            if (user.getUserType().equals("EVTABEX") && service.getType().equals("CIE")) {
                for (Company company : companiesList) {
                    if (company.getAgreementId().equals(service.getAgreementId())) {
                        companyTemp = company;
                        break;
                    }
                }
            }
        }
        // The dialog cannot be cancelled, so only the two buttons close it; it uses the shared
        // static activity.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert_delete);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        final Button btnYes = (Button) dialog.findViewById(R.id.btnNow);
        final Button btnNot = (Button) dialog.findViewById(R.id.btnLate);
        final TextView lblMessage = (TextView) dialog.findViewById(R.id.lblMessage);
        final View lblTitle = dialog.findViewById(R.id.lblTitle);
        // The shared alert layout is reused with its title hidden and its button and message texts
        // replaced.
        lblTitle.setVisibility(View.GONE);
        btnYes.setText(activity.getString(R.string.popup_delete_service_delete));
        btnNot.setText(activity.getString(R.string.popup_delete_service_cancel));
        lblMessage.setText(activity.getString(R.string.popup_delete_service_text));

        tools.scale(btnYes);
        tools.scale(btnNot);
        tools.scale(lblMessage, true);

        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same rule as getCompany: CIE services of EVTABEX users use the Evtabex delete;
                // everything else goes through Multipagos.
                if (user.getUserType().equals("EVTABEX") && service.getType().equals("CIE")) {
                    deleteServiceEvtabex(service);
                    dialog.dismiss();
                } else {
                    deleteServiceMP(service);
                    dialog.dismiss();
                }
            }
        });
        btnNot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Servicio para eliminar instruccion de Multipagos
     */
    public void deleteServiceMP(Service service) {
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(activity.getString(R.string.alert_operation), activity.getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            // Deletion goes through updateMultipagosService with the first flag set to true and
            // the service id; the reply arrives as UPDATE_SERVICE.
            DataHandler.updateMultipagosService(true, null, service.getServiceId(), user.getPhone());
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Servicio para eliminar instruccion de Evtabex
     */
    public void deleteServiceEvtabex(Service service) {
        if (Tools.isNetworkAvailable()) {
            String serviceId = service.getServiceId();
            // Evtabex deletion needs a service id; a null or empty one shows a warning and sends
            // nothing.
            if (serviceId == null || serviceId.equals("")) {
                Tools.alertWarning(activity.getString(R.string.error_enterprise_agreement));
            } else {
                Tools.showActivityIndicator(activity.getString(R.string.alert_operation), activity.getString(R.string.alert_connecting));
                DataHandler.setPresenter(this);
                DataHandler.deleteServiceEvtabex(serviceId);
            }
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Llamado cuando applica este metodo (solo para ArrayList genericos)
     */
    @Override
    public void processDataSuccessfulToPresenter(ArrayList<?> arrayList, int operationId) {
        // Replies come in with unchecked casts, so each operation id must deliver the element type
        // its case expects.
        view.setConfigPaymentServicesApp();
        switch (operationId) {
            case RequestManager.TOP_11:
                if (companiesListTop11 != null) {
                    companiesListTop11 = null;
                }
                companiesListTop11 = new ArrayList<>();
                companiesListTop11 = (ArrayList<Company>) arrayList;

                //elimino la opcion favorito agregada
                if(Tools.flagFavorite.equals("true")) {
                    companiesListTop11.remove(10);
                }
                //agrego el favorito cuando hay 10 empresas
                if (companiesListTop11.size() == 10) {
                    companyFavorite = new Company();
                    companyFavorite.setAgreementId(Tools.favoriteService.getCompanyId());
                    addCompanyFavorite();
                }
                //agrego 'otros' cuando hay 11 empresas
                if (companiesListTop11.size() == 11) {
                    addCompanyOther();

                    //guardo el padron de empresas
                    if (Tools.flagFavorite.equals("true")) {
                        // The copy is taken after OTROS is added, so it holds all twelve entries.
                        MyServicesFragment.companyPersonalizable = new ArrayList<>(companiesListTop11);
                    }
                }

                //se asegura de tener al menos una empresa
                if (companiesListTop11.size() > 0) {
                    Tools.hideActivityIndicator();
                    view.showTop11(companiesListTop11);
                }
                break;
            case RequestManager.GET_SERVICES:
                // For EVTABEX users servicesList already holds the contracted services; for MP
                // users it starts empty and is published to DataHandler before the merge.
                if (servicesList == null)
                    servicesList = new ArrayList<>();
                if (user.getUserType().equals("MP")) {
                    DataHandler.setMyServicesList(servicesList);
                }
                //obtengo dias de vencimiento y ordeno servicios
                getExpirationDaysAndSortServices((ArrayList<Service>) arrayList);
                break;
            case RequestManager.HISTORIC_BILLS_EVTABEX:
                historicBill = null;
                // The reply belongs to the head of searchServiceHistory, which findHistoric
                // removes after its delay.
                historicBill = (ArrayList<Bill>) arrayList;
                if (searchServiceHistory != null && searchServiceHistory.size() > 0) {
                    findHistoric(searchServiceHistory.get(0));
                }
                break;
            case RequestManager.CONTRACTED_SERVICES_EVTABEX:
                //obtengo servicios recien traidos del backend
                servicesList = new ArrayList<>();
                servicesList = (ArrayList<Service>) arrayList;
                if (servicesList.size() > 0) {
                    //Get the IdsCompany
                    agreementsSearch = new ArrayList<>();
                    searchServiceHistory = new ArrayList<>();
                    boolean search;
                    for (Service service : servicesList) {
                        searchServiceHistory.add(service);
                        search = false;
                        if (agreementsSearch.size() > 0) {
                            for (String agm : agreementsSearch) {
                                if (agm.equals(service.getAgreementId())) {
                                    search = true;
                                    break;
                                }
                            }
                        }
                        if (!search) {
                            agreementsSearch.add(service.getAgreementId());
                        }
                    }
                    if (agreementsSearch != null && agreementsSearch.size() > 0) {
                        companySearch(agreementsSearch.get(0));
                    }
                } else {
                    getMultipagosServices(user.getPhone());
                }
                break;
            case RequestManager.GET_TRANSACTIONS_MULTIPAGOS:
                try {
                    // A parse failure is only logged; no further transaction request is made for
                    // this chain.
                    this.validateBillStatus((ArrayList<Bill>) arrayList);
                } catch (ParseException e) {
                    Log.v("getTransactionsMP", "Ocurrio un error");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Llamado cuando applica este metodo (para cualquier otro objecto diferente a ArrayList)
     */
    @Override
    public void processDataSuccessfulToPresenter(Object object, int operationId) {
        view.setConfigPaymentServicesApp();
        switch (operationId) {
            case RequestManager.SEARCH_CONTRACT:
                // For EVTABEX users this reply is part of the load chain; for other users it
                // answers getAgreementDetail and opens the detail.
                if (user.getUserType().equals("EVTABEX")) {
                    //obtengo companias
                    if (companiesList == null)
                        companiesList = new ArrayList<>();
                    Company company = (Company) object;
                    //valido campos totales de las empresas
                    if ((company.getExpirationNotificationType() != null && company.getPaymentMode() != null && company.getAgreementId() != null && company.getCompanyId() != null
                            && company.getName() != null && company.getShortName() != null) && "A".equals(company.getStatus())) {
                        companiesList.add(company);
                    } else {
                        if (servicesList != null && servicesList.size() > 0) {
                            if (deleteServicesList == null)
                                deleteServicesList = new ArrayList<>();
                            for (Service service : servicesList) {
                                if (service.getAgreementId().equals(company.getAgreementId())) {
                                    deleteServicesList.add(service);
                                }
                            }
                        }
                    }
                    if (agreementsSearch != null && agreementsSearch.size() > 0) {
                        // The head is removed whether or not the company was accepted, and the
                        // next lookup or history request follows 500 ms later.
                        agreementsSearch.remove(0);
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            companySearch();
                        }
                    }, 500);
                } else {
                    Tools.hideActivityIndicator();
                    Company company = (Company) object;
                    view.showDetail(company);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Llamado cuando applica este metodo (solo booleanos)
     */
    @Override
    public void processDataSuccessfulToPresenter(Boolean isSuccessful, int operationId) {
        switch (operationId) {
            case RequestManager.UPDATE_SERVICE:
                // On success, the local notification and the DataHandler entry are removed and the
                // list refreshed.
                if (isSuccessful) {
                    //noificaciones
                    NotificationsUtils.removeLocalNotificationOnPreferences(MultiPaymentsApp.appContext, serviceTemp);
                    //viewholder
                    DataHandler.deleteServiceMP(serviceTemp.getServiceId());
                    updateFromDeleteServices();
                    Tools.hideActivityIndicator();
                }
                // continua con la busqueda de facturas en proceso
            case RequestManager.ADD_SERVICE_BILL_EVTABEX:
                //valido si agrego el servicio y no aparece error
                if (isSuccessful) {
                    searchSearchForBillsInProcess();
                }
                break;
            case RequestManager.DELETE_SERVICE_EVTABEX:
                if (isSuccessful) {
                    // Evtabex deletion removes the service through DataHandler.deleteService
                    // rather than deleteServiceMP and does not touch local notifications.
                    DataHandler.deleteService(serviceTemp.getServiceId());
                    updateFromDeleteServices();
                    Tools.hideActivityIndicator();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Llamado cuando ocurre un error al llamar este metodo
     */
    @Override
    public void processDataFailureToPresenter(String title, String message, int operationId, String errorCode) {
        view.setConfigPaymentServicesApp();
        // The timer is reset on every failure before the operation-specific handling.
        Tools.resetTimer();
        switch (operationId) {
            case RequestManager.GET_SERVICES:
                Tools.hideActivityIndicator();
                alertListByClient = true;
                // Error code 2 shows the session popup instead of the generic connection error.
                if (errorCode != null && errorCode.equals("2")) {
                    Tools.showPopUpMessageSession();
                } else {
                    Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_listContractByClient)
                            , MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_connecting));
                }
                break;
            case RequestManager.UPDATE_SERVICE:
                Tools.hideActivityIndicator();
                if (errorCode != null && errorCode.equals("2")) {
                    Tools.showPopUpMessageSession();
                } else {
                    Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_updateServiceMP)
                            , MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_connecting));
                }
                break;
            case RequestManager.GET_TRANSACTIONS_MULTIPAGOS:
                // Transaction failures stop the in-process check; the remaining queued bills are
                // not requested.
                if (errorCode != null && errorCode.equals("2")) {
                    Tools.showPopUpMessageSession();
                } else {
                    Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_listLatestTransactions)
                            , MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_connecting));
                }
                Tools.hideActivityIndicator();
                break;
            case RequestManager.DELETE_SERVICE_EVTABEX:
                Tools.hideActivityIndicator();
                Tools.showAlertError(title, message);
                break;
            case RequestManager.TOP_11:
                // Messages containing this text are shown as received; any other top-11 failure
                // shows the generic top-11 error.
                if (message.contains("TSEC caducado")) {
                    Tools.hideActivityIndicator();
                    Tools.showAlertError(title, message);
                } else {
                    Tools.hideActivityIndicator();
                    Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_top11)
                            , MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_connecting));
                }
                break;
            case RequestManager.ADD_SERVICE_BILL_EVTABEX:
                // This exact insert error is handled like a successful save, so the in-process
                // queue continues; any other error stops it with an alert.
                if (message != null && message.equals("ERROR EN INSERT OGDT PSR SQLCODE:- 803")) {
                    searchSearchForBillsInProcess();
                } else {
                    Tools.hideActivityIndicator();
                    Tools.showAlertError(title, message);
                }
                break;
            case RequestManager.SEARCH_CONTRACT:
                Tools.hideActivityIndicator();
                Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_getParametria), message);
                break;
            case RequestManager.COMPANY_SEARCH_EVTABEX:
                // Only removes the head of auxAgreementCompanies; no alert is shown and the
                // indicator is left as it is.
                if (auxAgreementCompanies != null && auxAgreementCompanies.size() > 0) {
                    auxAgreementCompanies.remove(0);
                }
                break;
            default:
                // Unlisted operations, including SEARCH_CONTRACT's siblings in the history chain,
                // show the server message and switch to the no-services view.
                Tools.hideActivityIndicator();
                Tools.showAlertError(title, message);
                view.findViewByIdAndScaleNoServicesView();
                break;
        }

    }
}
