/*
 * Part of the stand-in bank server (see BankServer): the payments app's hosts, under "/pagos".
 * The app's base URL settings point at baseUrl() + "/pagos" (bank services: "/auth", "/allowed",
 * "/services"), + "/pagos/aso" (MP services) and + "/pagos/external". Each operation answers
 * from the "pagos" seed section: users (phone, password, status, type EVTABEX or MP) with their
 * services, bills, cards and transactions. Sessions are tokens handed out on login (Set-Cookie
 * and a "tsec" header) and read back from the Cookie / Tsec headers.
 *
 * Bank (EVTABEX) answers: {"status":{"code":200,"description":"Exito"},"response":...}; a
 * refusal: {"status":"<http>","errorCode":<code>,"description":<text>} with that HTTP status.
 * MP answers: the object or list itself; a refusal: {"http-status","error-code","error-message"}.
 */
package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class PagosService implements BankServer.Family {

    /** Failed bank logins after which the password is locked. */
    private static final int MAX_FAILED_LOGINS = 3;

    @Override
    public String path() {
        return "/pagos";
    }

    @Override
    public Exchange.Handler handler(JsonObject state) {
        return new Handler(state.getAsJsonObject("pagos"), state.getAsJsonObject("campaign"));
    }

    private static final class Handler implements Exchange.Handler {

        private final JsonObject pagos;
        /** The campaign services' state: a bank login's session is theirs too (single sign-on). */
        private final JsonObject campaign;
        /** Session token -> phone of the signed-in user. */
        private final Map<String, String> sessions = new HashMap<>();
        private int folio = 1000;

        Handler(JsonObject pagos, JsonObject campaign) {
            this.pagos = pagos;
            this.campaign = campaign;
        }

        @Override
        public void handle(Exchange ex) throws IOException {
            synchronized (pagos) {
                String path = ex.subPath();
                switch (path) {
                    case "/opi": opinator(ex); return;
                    case "/features/prod/onoff_features.json":
                    case "/features/dev/onoff_features.json": features(ex); return;
                    case "/auth/userStatus": userStatus(ex); return;
                    case "/auth/login": login(ex); return;
                    case "/auth/logout": logout(ex); return;
                    case "/allowed/userAllowed": userAllowed(ex); return;
                    case "/services/bills": bills(ex); return;
                    case "/services/contractedServices": contractedServices(ex); return;
                    case "/services/payBill": payBill(ex); return;
                    case "/services/deleteService": deleteService(ex); return;
                    case "/services/modifyServiceAlias": modifyAlias(ex); return;
                    case "/services/saveTokenId": saveTokenId(ex); return;
                    case "/services/accounts": accounts(ex); return;
                    case "/services/companiesTop11": companiesTop11(ex); return;
                    case "/services/addService": addService(ex); return;
                    case "/services/sendMail": sendMail(ex); return;
                    case "/external/marketingPromotions/V02/": promotions(ex); return;
                    case "/aso/mp/enrollCard": enrollCard(ex); return;
                    case "/aso/mp/top11": top11Mp(ex); return;
                    case "/aso/mp/addService": addServiceMp(ex); return;
                    case "/services/historicBills": historicBills(ex); return;
                    case "/external/devices/activate": activateDevice(ex); return;
                    case "/aso/mp/tsec": tsec(ex); return;
                    case "/aso/mp/checkUser": checkUser(ex); return;
                    case "/aso/mp/login": loginMp(ex); return;
                    case "/aso/mp/createUser": createUser(ex); return;
                    case "/aso/mp/cards": cards(ex); return;
                    case "/aso/mp/createCard": createCard(ex); return;
                    case "/aso/mp/removeCard": removeCard(ex); return;
                    case "/aso/mp/services": servicesMp(ex); return;
                    case "/aso/mp/transaction": transactionMp(ex, false); return;
                    case "/aso/mp/transactionCIE": transactionMp(ex, true); return;
                    case "/aso/mp/transactions": transactionsMp(ex); return;
                    case "/aso/mp/searchBroker": searchBroker(ex); return;
                    case "/aso/mp/searchCompany": searchCompanyMp(ex); return;
                    default:
                        if (path.startsWith("/aso/mp/searchContract/")) {
                            searchContractMp(ex, path.substring("/aso/mp/searchContract/".length()));
                        } else if (path.startsWith("/aso/mp/services/") && "PUT".equals(ex.method())) {
                            updateServiceMp(ex, path.substring("/aso/mp/services/".length()));
                        } else if (path.startsWith("/services/") && "GET".equals(ex.method())) {
                            companySearch(ex, path.substring("/services/".length()));
                        }
                }
            }
        }

        /** The feature on/off file the app reads at its login: the verticals with their update phase. */
        private void features(Exchange ex) throws IOException {
            JsonObject body = new JsonObject();
            body.add("verticales", pagos.has("features") ? pagos.getAsJsonArray("features") : new JsonArray());
            ex.replyJson(200, body);
        }

        /** Whether the user is to be offered the survey named by the designator (not answered yet). */
        private void opinator(Exchange ex) throws IOException {
            JsonObject user = user(ex.query().getOrDefault("id", ""));
            String designator = ex.query().getOrDefault("designator", "");
            JsonObject body = new JsonObject();
            if (user == null || designator.isEmpty()) {
                body.addProperty("responseMsg", "ERROR");
                body.addProperty("responseObject", "false");
            } else {
                boolean answered = false;
                for (JsonElement e : list(user, "surveysAnswered")) {
                    answered |= designator.equals(e.getAsString());
                }
                body.addProperty("responseMsg", "SUCCESS");
                body.addProperty("responseObject", String.valueOf(!answered));
            }
            ex.replyJson(200, body);
        }

        // ---- bank user (EVTABEX) -------------------------------------------------------------

        private void userStatus(Exchange ex) throws IOException {
            String phone = str(ex.json(), "phoneNumber");
            if (phone.isEmpty()) {
                bankError(ex, 400, "CNE0001", "Numero de celular requerido");
                return;
            }
            JsonObject user = user(phone);
            JsonObject response = new JsonObject();
            response.addProperty("serverDate", serverDate());
            if (user == null || !"EVTABEX".equals(str(user, "type"))) {
                // not a bank customer yet
                response.addProperty("state", "NE");
                response.addProperty("alertIndicator", "0");
            } else {
                response.addProperty("state", str(user, "status"));
                response.addProperty("profile", str(user, "profile"));
                response.addProperty("securityInstrument", str(user, "securityInstrument"));
                response.addProperty("securityInstrumentState", str(user, "securityInstrumentState"));
                response.addProperty("mobilePhoneCompany", str(user, "phoneCompany"));
                response.addProperty("alertIndicator", "1");
            }
            bankOk(ex, response);
        }

        private void login(Exchange ex) throws IOException {
            JsonObject request = ex.json();
            JsonObject user = user(str(request, "user"));
            if (user == null || !"EVTABEX".equals(str(user, "type"))) {
                bankError(ex, 401, "CNE0007", "Usuario o contrasena incorrectos");
                return;
            }
            if ("BI".equals(str(user, "status"))) {
                bankError(ex, 401, "ST-BI", "Contrasena bloqueada");
                return;
            }
            if (!str(user, "password").equals(str(request, "password"))) {
                int failed = user.has("failedLogins") ? user.get("failedLogins").getAsInt() + 1 : 1;
                user.addProperty("failedLogins", failed);
                if (failed >= MAX_FAILED_LOGINS) {
                    user.addProperty("status", "BI");
                    bankError(ex, 401, "ST-BI", "Contrasena bloqueada");
                } else {
                    bankError(ex, 401, "CNE0007", "Usuario o contrasena incorrectos");
                }
                return;
            }
            user.addProperty("failedLogins", 0);
            String status = str(user, "status");
            if ("PA".equals(status) || "PE".equals(status) || "S4".equals(status)) {
                // the service waits for its activation on the phone (token), or is suspended
                bankError(ex, 401, "ST-" + status, "S4".equals(status) ? "Servicio suspendido" : "Token invalido");
                return;
            }
            String token = startSession(ex, str(user, "phone"));
            if (campaign != null) {
                synchronized (campaign) {
                    // the campaign services know the session by its cookie and the device's IUM
                    campaign.getAsJsonObject("sessions").addProperty(token, str(request, "ium"));
                }
            }
            JsonObject response = new JsonObject();
            response.addProperty("name", str(user, "name"));
            response.addProperty("state", str(user, "status"));
            response.addProperty("profile", str(user, "profile"));
            response.addProperty("email", str(user, "email"));
            response.addProperty("contractId", str(user, "contractId"));
            response.addProperty("serverDate", serverDate());
            response.addProperty("securityInstrument", str(user, "securityInstrument"));
            response.addProperty("securityInstrumentState", str(user, "securityInstrumentState"));
            response.addProperty("mobilePhoneCompany", str(user, "phoneCompany"));
            JsonArray accounts = new JsonArray();
            for (JsonElement e : list(user, "accounts")) {
                JsonObject account = e.getAsJsonObject();
                JsonObject productBase = new JsonObject();
                productBase.addProperty("type", str(account, "type"));
                if (account.has("shaft") && account.get("shaft").getAsBoolean()) {
                    productBase.addProperty("shaftAccountIndicator", "O");
                }
                JsonObject saving = new JsonObject();
                saving.add("productBase", productBase);
                saving.addProperty("accountNumber", str(account, "accountNumber"));
                JsonObject product = new JsonObject();
                product.add("savingAccount", saving);
                JsonObject item = new JsonObject();
                item.add("product", product);
                accounts.add(item);
            }
            response.add("accounts", accounts);
            bankOk(ex, response);
        }

        private void logout(Exchange ex) throws IOException {
            String token = sessionToken(ex);
            if (token == null || sessions.remove(token) == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            JsonObject body = okStatus();
            body.addProperty("response", "User succefull logout");
            ex.replyJson(200, body);
        }

        private void userAllowed(Exchange ex) throws IOException {
            JsonObject user = user(str(ex.json(), "cellphone"));
            JsonObject flags = user != null && user.has("allowed") ? user.getAsJsonObject("allowed") : new JsonObject();
            JsonArray allowedList = new JsonArray();
            for (String type : new String[]{"LDAPUser", "SSO2", "SSO"}) {
                JsonObject allowed = new JsonObject();
                allowed.addProperty("type", type);
                allowed.addProperty("value", flags.has(type) && flags.get(type).getAsBoolean());
                allowedList.add(allowed);
            }
            JsonObject body = new JsonObject();
            body.add("allowedList", allowedList);
            ex.replyJson(200, body);
        }

        private void bills(Exchange ex) throws IOException {
            JsonObject user = sessionUser(ex);
            if (user == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            JsonArray payments = new JsonArray();
            for (JsonElement e : list(user, "bills")) {
                JsonObject bill = e.getAsJsonObject();
                if (!"PENDING".equals(str(bill, "status"))) {
                    continue;
                }
                JsonObject amount = new JsonObject();
                amount.addProperty("amount", str(bill, "amount"));
                JsonObject product = new JsonObject();
                product.addProperty("id", str(bill, "agreementId"));
                JsonObject contract = new JsonObject();
                contract.add("product", product);
                JsonObject receiver = new JsonObject();
                receiver.add("contract", contract);
                JsonObject payment = new JsonObject();
                payment.add("amount", amount);
                payment.add("receiver", receiver);
                payment.addProperty("expirationDate", str(bill, "expirationDate"));
                payment.addProperty("notificationDate", str(bill, "notificationDate"));
                payment.addProperty("paymentStatus", "P");
                payment.addProperty("reference", str(bill, "reference"));
                payment.addProperty("justificationLegend", "T");
                payment.addProperty("concept", str(bill, "concept"));
                payments.add(payment);
            }
            JsonObject response = new JsonObject();
            response.add("servicePayments", payments);
            bankOk(ex, response);
        }

        private void contractedServices(Exchange ex) throws IOException {
            JsonObject user = sessionUser(ex);
            if (user == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            JsonArray services = new JsonArray();
            for (JsonElement e : list(user, "services")) {
                JsonObject service = e.getAsJsonObject();
                JsonObject agreement = new JsonObject();
                agreement.addProperty("id", str(service, "agreementId"));
                agreement.addProperty("authorization", str(service, "authorization"));
                agreement.addProperty("status", str(service, "status"));
                JsonObject product = new JsonObject();
                product.add("enterpriseAgreement", agreement);
                JsonObject contract = new JsonObject();
                contract.add("product", product);
                JsonObject receiver = new JsonObject();
                receiver.add("contract", contract);
                JsonObject payment = new JsonObject();
                payment.add("receiver", receiver);
                payment.addProperty("description", str(service, "periodicity"));
                payment.addProperty("entryDate", str(service, "entryDate"));
                payment.addProperty("paymentDeadline", str(service, "paymentDeadline"));
                JsonObject operation = new JsonObject();
                operation.add("agileOperationPayment", payment);
                JsonObject item = new JsonObject();
                item.addProperty("id", str(service, "id"));
                item.addProperty("reference", str(service, "reference"));
                item.addProperty("shortName", str(service, "alias"));
                item.add("operation", operation);
                services.add(item);
            }
            bankOk(ex, services);
        }

        private void payBill(Exchange ex) throws IOException {
            JsonObject user = sessionUser(ex);
            if (user == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            JsonObject request = ex.json();
            JsonObject account = find(list(user, "accounts"), "accountNumber", str(request, "account"));
            JsonObject bill = null;
            for (JsonElement e : list(user, "bills")) {
                JsonObject candidate = e.getAsJsonObject();
                if (str(candidate, "reference").equals(str(request, "reference"))
                        && "PENDING".equals(str(candidate, "status"))) {
                    bill = candidate;
                }
            }
            double amount;
            try {
                amount = Double.parseDouble(str(request, "operationAmount"));
            } catch (NumberFormatException e) {
                bankError(ex, 400, "CNE0100", "Importe no valido");
                return;
            }
            if (account == null) {
                bankError(ex, 404, "CNE0101", "Cuenta no encontrada");
                return;
            }
            if (bill == null) {
                bankError(ex, 404, "CNE0102", "Referencia no encontrada");
                return;
            }
            double balance = account.get("balance").getAsDouble();
            if (amount <= 0 || amount > balance) {
                bankError(ex, 409, "CNE0103", "Saldo insuficiente");
                return;
            }
            account.addProperty("balance", balance - amount);
            bill.addProperty("status", "PAID");
            String id = String.valueOf(++folio);
            JsonObject transaction = new JsonObject();
            transaction.addProperty("id", id);
            transaction.addProperty("reference", str(bill, "reference"));
            transaction.addProperty("agreementId", str(bill, "agreementId"));
            transaction.addProperty("concept", str(bill, "concept"));
            transaction.addProperty("account", str(account, "accountNumber"));
            transaction.addProperty("amount", amount);
            transaction.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            array(user, "transactions").add(transaction);
            JsonObject response = new JsonObject();
            response.addProperty("mainTransactionId", id);
            response.addProperty("operationDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            response.addProperty("servicePaymentId", id);
            response.addProperty("folio", "F" + id);
            response.addProperty("operationDateServer", serverDate());
            bankOk(ex, response);
        }

        private void deleteService(Exchange ex) throws IOException {
            JsonObject user = sessionUser(ex);
            if (user == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            JsonArray services = array(user, "services");
            JsonObject service = find(services, "id", str(ex.json(), "agileOperationId"));
            if (service == null) {
                bankError(ex, 404, "CNE0201", "Servicio no encontrado");
                return;
            }
            services.remove(service);
            ex.replyJson(200, okStatus());
        }

        private void modifyAlias(Exchange ex) throws IOException {
            JsonObject user = sessionUser(ex);
            if (user == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            JsonObject request = ex.json();
            JsonObject service = null;
            for (JsonElement e : list(user, "services")) {
                JsonObject candidate = e.getAsJsonObject();
                if (str(candidate, "agreementId").equals(str(request, "id"))
                        && str(candidate, "reference").equals(str(request, "reference"))) {
                    service = candidate;
                }
            }
            if (service == null) {
                bankError(ex, 404, "CNE0201", "Servicio no encontrado");
                return;
            }
            service.addProperty("alias", str(request, "alias"));
            ex.replyJson(200, okStatus());
        }

        private void saveTokenId(Exchange ex) throws IOException {
            JsonObject user = sessionUser(ex);
            String token = str(ex.json(), "token");
            if (user == null || token.isEmpty()) {
                bankError(ex, user == null ? 401 : 400, "CNE0301", "Token no valido");
                return;
            }
            user.addProperty("pushToken", token);
            ex.replyJson(200, okStatus());
        }

        private void accounts(Exchange ex) throws IOException {
            JsonObject user = sessionUser(ex);
            if (user == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            JsonArray accounts = new JsonArray();
            for (JsonElement e : list(user, "accounts")) {
                JsonObject account = e.getAsJsonObject();
                JsonObject available = new JsonObject();
                available.addProperty("amount", account.get("balance").getAsDouble());
                JsonObject balance = new JsonObject();
                balance.add("availableBalance", available);
                JsonObject productBase = new JsonObject();
                productBase.add("balance", balance);
                JsonObject saving = new JsonObject();
                saving.add("productBase", productBase);
                saving.addProperty("accountNumber", str(account, "accountNumber"));
                saving.addProperty("shortName", str(account, "type") + str(account, "accountNumber").substring(Math.max(0, str(account, "accountNumber").length() - 4)));
                JsonObject product = new JsonObject();
                product.add("savingAccount", saving);
                JsonObject item = new JsonObject();
                item.add("product", product);
                accounts.add(item);
            }
            bankOk(ex, accounts);
        }

        private void historicBills(Exchange ex) throws IOException {
            JsonObject user = sessionUser(ex);
            if (user == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            JsonObject request = ex.json();
            JsonArray payments = new JsonArray();
            for (JsonElement e : list(user, "transactions")) {
                JsonObject transaction = e.getAsJsonObject();
                if (!str(transaction, "agreementId").equals(str(request, "enterpriseAgreementId"))
                        || !str(transaction, "reference").equals(str(request, "paymentReference"))) {
                    continue;
                }
                JsonObject amount = new JsonObject();
                amount.addProperty("amount", transaction.get("amount").getAsDouble());
                JsonObject receiverProduct = new JsonObject();
                receiverProduct.addProperty("id", str(transaction, "agreementId"));
                receiverProduct.addProperty("datetimeLastupdate", str(transaction, "date"));
                JsonObject receiverContract = new JsonObject();
                receiverContract.add("product", receiverProduct);
                JsonObject receiver = new JsonObject();
                receiver.add("contract", receiverContract);
                JsonObject senderProduct = new JsonObject();
                senderProduct.addProperty("accountNumber", str(transaction, "account"));
                JsonObject senderContract = new JsonObject();
                senderContract.add("product", senderProduct);
                JsonObject sender = new JsonObject();
                sender.add("contract", senderContract);
                JsonObject payment = new JsonObject();
                payment.add("amount", amount);
                payment.add("receiver", receiver);
                payment.add("sender", sender);
                payment.addProperty("id", str(transaction, "id"));
                payment.addProperty("concept", str(transaction, "concept"));
                payment.addProperty("reference", str(transaction, "reference"));
                payment.addProperty("paymentStatus", "PAGADO");
                payment.addProperty("cieGuide", str(transaction, "id"));
                payments.add(payment);
            }
            JsonObject response = new JsonObject();
            response.add("servicePayments", payments);
            bankOk(ex, response);
        }

        private void activateDevice(Exchange ex) throws IOException {
            String imei = str(ex.json(), "imei");
            if (imei.isEmpty()) {
                JsonArray messages = new JsonArray();
                JsonObject code = new JsonObject();
                code.addProperty("code", "error-code");
                code.addProperty("message", "8");
                JsonObject text = new JsonObject();
                text.addProperty("code", "error-message");
                text.addProperty("message", "Dispositivo no identificado");
                messages.add(code);
                messages.add(text);
                JsonObject body = new JsonObject();
                body.add("messages", messages);
                ex.replyJson(400, body);
                return;
            }
            array(pagos, "devices").add(imei);
            ex.reply(204, "application/json", "");
        }

        private void companiesTop11(Exchange ex) throws IOException {
            if (sessionUser(ex) == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            bankOk(ex, topCompanies(11));
        }

        /** Adds a bank user's service; the operation is signed with an OTP (eight digits). */
        private void addService(Exchange ex) throws IOException {
            JsonObject user = sessionUser(ex);
            if (user == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            String otp = ex.header("otp");
            // Any header of eight digits passes here, because the code is never compared with the
            // user's security instrument. The real service accepts the operation only when the OTP
            // is the right one.
            if (otp == null || !otp.matches("\\d{8}")) {
                bankError(ex, 401, "CNE0361", "OTP no valida");
                return;
            }
            JsonObject request = ex.json();
            String agreement = str(request, "companyServiceId");
            String reference = str(request, "reference");
            if (agreement.isEmpty() || reference.isEmpty()) {
                bankError(ex, 400, "CNE0202", "Convenio y referencia requeridos");
                return;
            }
            for (JsonElement e : list(user, "services")) {
                JsonObject service = e.getAsJsonObject();
                if (str(service, "agreementId").equals(agreement) && str(service, "reference").equals(reference)) {
                    bankError(ex, 409, "CNE0203", "El servicio ya esta registrado");
                    return;
                }
            }
            JsonObject service = new JsonObject();
            service.addProperty("id", "AO" + (++folio));
            service.addProperty("agreementId", agreement);
            service.addProperty("reference", reference);
            service.addProperty("alias", str(request, "alias"));
            service.addProperty("authorization", "AUT" + folio);
            service.addProperty("status", "AC");
            service.addProperty("periodicity", str(request, "periodicity").isEmpty() ? "Mensual" : str(request, "periodicity"));
            service.addProperty("entryDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            service.addProperty("paymentDeadline", str(request, "paymentDeadline").isEmpty()
                    ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) : str(request, "paymentDeadline"));
            array(user, "services").add(service);
            ex.replyJson(200, okStatus());
        }

        /** The company that owns an agreement (its reference rules and reader), by agreement number. */
        /** The parameters of the agreement (a company's subsidiary contract) for the MP screens. */
        private void searchContractMp(Exchange ex, String contract) throws IOException {
            if (!validTsec(ex)) {
                mpError(ex, 401, "401", "Tsec no valido");
                return;
            }
            JsonObject company = companyOfContract(contract);
            if (company == null) {
                mpError(ex, 404, "18", "Convenio no encontrado");
                return;
            }
            JsonObject extended = new JsonObject();
            extended.addProperty("expirationNotice", "M");
            extended.addProperty("enableEditAmount", "S");
            extended.addProperty("code", str(company, "readerType"));
            extended.addProperty("referenceMin", String.valueOf(company.get("minReferenceLength").getAsInt()));
            extended.addProperty("referenceMax", String.valueOf(company.get("maxReferenceLength").getAsInt()));
            extended.addProperty("referenceType", "N");
            JsonObject body = new JsonObject();
            body.addProperty("contractNumber", contract.replaceFirst("^0+(?!$)", ""));
            body.addProperty("ranking", company.get("ranking").getAsInt());
            body.addProperty("name", str(company, "name"));
            body.addProperty("shortName", str(company, "shortName"));
            body.addProperty("companyServiceId", str(company, "id"));
            body.addProperty("agreementStatus", "A");
            body.addProperty("paymentModality", "CIE");
            body.addProperty("periodicity", "M");
            body.add("extendedData", extended);
            ex.replyJson(200, body);
        }

        /**
         * The catalogue's companies whose name or short name holds the text searched, one page at a
         * time: as its caller sends and reads them, the page asked is pagination.pageSize (from 0)
         * of recordNumber companies, and paginacion.pageSize answers the number of pages.
         */
        private void searchCompanyMp(Exchange ex) throws IOException {
            if (!validTsec(ex)) {
                mpError(ex, 401, "401", "Tsec no valido");
                return;
            }
            JsonObject request = ex.json();
            JsonObject pagination = request.getAsJsonObject("pagination");
            String text = str(request.getAsJsonObject("contractByFilterRequest"), "paramSearch").toUpperCase(Locale.ROOT);
            int page;
            int size;
            try {
                page = Integer.parseInt(str(pagination, "pageSize"));
                size = Integer.parseInt(str(pagination, "recordNumber"));
            } catch (NumberFormatException e) {
                mpError(ex, 400, "11", "Paginacion no valida");
                return;
            }
            if (page < 0 || size <= 0) {
                mpError(ex, 400, "11", "Paginacion no valida");
                return;
            }
            JsonArray found = new JsonArray();
            for (JsonElement e : list(pagos, "companies")) {
                JsonObject company = e.getAsJsonObject();
                if (str(company, "name").toUpperCase(Locale.ROOT).contains(text)
                        || str(company, "shortName").toUpperCase(Locale.ROOT).contains(text)) {
                    found.add(company);
                }
            }
            JsonArray data = new JsonArray();
            for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
                data.add(found.get(i));
            }
            JsonObject pages = new JsonObject();
            pages.addProperty("pageSize", String.valueOf(Math.max(1, (found.size() + size - 1) / size)));
            JsonObject body = new JsonObject();
            body.add("data", data);
            body.add("paginacion", pages);
            ex.replyJson(200, body);
        }

        /** The company one of whose subsidiaries holds the contract (leading zeros aside). */
        private JsonObject companyOfContract(String contract) {
            for (JsonElement e : list(pagos, "companies")) {
                for (JsonElement sub : list(e.getAsJsonObject(), "subsidiaries")) {
                    if (str(sub.getAsJsonObject(), "subContractNumber").replaceFirst("^0+(?!$)", "")
                            .equals(contract.replaceFirst("^0+(?!$)", ""))) {
                        return e.getAsJsonObject();
                    }
                }
            }
            return null;
        }

        private void companySearch(Exchange ex, String agreementId) throws IOException {
            if (sessionUser(ex) == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            for (JsonElement e : list(pagos, "companies")) {
                JsonObject company = e.getAsJsonObject();
                for (JsonElement sub : list(company, "subsidiaries")) {
                    if (str(sub.getAsJsonObject(), "subContractNumber").replaceFirst("^0+(?!$)", "")
                            .equals(agreementId.replaceFirst("^0+(?!$)", ""))) {
                        JsonObject name = new JsonObject();
                        name.addProperty("shortName", str(company, "shortName"));
                        name.addProperty("name", str(company, "name"));
                        JsonObject extend = new JsonObject();
                        extend.addProperty("senderId", str(company, "id"));
                        extend.addProperty("enterpriseRanking", company.get("ranking").getAsInt());
                        extend.addProperty("expirationNotificationType", "M");
                        extend.addProperty("readerType", str(company, "readerType"));
                        extend.addProperty("multiAmountIndicator", "S");
                        JsonObject body = new JsonObject();
                        body.addProperty("id", agreementId);
                        body.addProperty("maxReferenceLength", company.get("maxReferenceLength").getAsInt());
                        body.addProperty("minReferenceLength", company.get("minReferenceLength").getAsInt());
                        body.addProperty("referenceIndicator", "A");
                        body.add("company", name);
                        body.addProperty("status", "A");
                        body.add("extendData", extend);
                        body.addProperty("frequencyPayment", "M");
                        body.addProperty("paymentMode", "CIE");
                        ex.replyJson(200, body);
                        return;
                    }
                }
            }
            bankError(ex, 404, "CNE0204", "Convenio no encontrado");
        }

        /** Sends a receipt by mail: the address must look like one. */
        private void sendMail(Exchange ex) throws IOException {
            JsonObject user = sessionUser(ex);
            if (user == null) {
                bankError(ex, 401, "CNE0401", "Sesion no valida");
                return;
            }
            JsonObject request = ex.json();
            if (!str(request, "address").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                bankError(ex, 400, "CNE0301", "Correo no valido");
                return;
            }
            // No mail leaves this stub: the request is only appended to the user's mailsSent list,
            // while the real service mails the receipt to the address.
            array(user, "mailsSent").add(request);
            ex.replyJson(200, okStatus());
        }

        // ---- MP user ---------------------------------------------------------------------------

        private void tsec(Exchange ex) throws IOException {
            JsonObject authentication = ex.json().getAsJsonObject("authentication");
            if (authentication == null || !authentication.has("authenticationData")) {
                mpError(ex, 401, "401", "Autenticacion requerida");
                return;
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, "");
            ex.addHeader("tsec", token);
            ex.replyJson(200, new JsonObject());
        }

        private void checkUser(Exchange ex) throws IOException {
            if (!validTsec(ex)) {
                mpError(ex, 401, "401", "Tsec no valido");
                return;
            }
            String phone = "";
            JsonArray contacts = ex.json().getAsJsonArray("contactInformation");
            if (contacts != null && contacts.size() > 0) {
                phone = str(contacts.get(0).getAsJsonObject().getAsJsonObject("telephone"), "telephoneNumber");
            }
            JsonObject user = user(phone);
            if (user == null || !"MP".equals(str(user, "type"))) {
                mpError(ex, 404, "1", "Usuario inválido");
                return;
            }
            ex.replyJson(200, new JsonObject());
        }

        private void loginMp(Exchange ex) throws IOException {
            String tsec = ex.header("Tsec");
            if (!validTsec(ex)) {
                mpError(ex, 401, "401", "Tsec no valido");
                return;
            }
            JsonObject request = ex.json();
            JsonObject user = user(str(request, "telephone"));
            if (user == null || !"MP".equals(str(user, "type"))
                    || !str(user, "password").equals(str(request, "password"))) {
                mpError(ex, 401, "1", "Usuario o contraseña incorrectos");
                return;
            }
            if ("EMAIL_PENDING".equals(str(user, "status"))) {
                mpError(ex, 403, "7", "Correo electrónico sin validar");
                return;
            }
            sessions.put(tsec, str(user, "phone"));
            JsonObject response = new JsonObject();
            response.addProperty("id", str(user, "id"));
            response.addProperty("name", str(user, "name"));
            ex.replyJson(200, response);
        }

        private void createUser(Exchange ex) throws IOException {
            if (!validTsec(ex)) {
                mpError(ex, 401, "401", "Tsec no valido");
                return;
            }
            JsonObject request = ex.json();
            JsonArray contacts = request.getAsJsonArray("contactInformation");
            if (contacts == null || contacts.size() == 0 || str(request, "password").isEmpty()) {
                mpError(ex, 400, "3", "Datos incompletos");
                return;
            }
            JsonObject contact = contacts.get(0).getAsJsonObject();
            String phone = str(contact.getAsJsonObject("telephone"), "telephoneNumber");
            JsonObject existing = user(phone);
            if (existing != null && "EMAIL_PENDING".equals(str(existing, "status"))
                    && str(existing, "password").equals(str(request, "password"))) {
                // A user whose email is not validated yet asks for the validation again.
                existing.addProperty("validationsSent", existing.has("validationsSent")
                        ? existing.get("validationsSent").getAsInt() + 1 : 1);
                ex.replyJson(200, new JsonObject());
                return;
            }
            if (phone.isEmpty() || existing != null) {
                mpError(ex, 409, "4", "El usuario ya existe");
                return;
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", "MP" + phone);
            user.addProperty("phone", phone);
            user.addProperty("password", str(request, "password"));
            user.addProperty("name", str(request, "name"));
            user.addProperty("email", str(contact, "email"));
            user.addProperty("type", "MP");
            user.addProperty("status", "A1");
            array(pagos, "users").add(user);
            ex.replyJson(200, new JsonObject());
        }

        private void cards(Exchange ex) throws IOException {
            JsonObject user = mpUser(ex);
            if (user == null) {
                mpError(ex, 401, "401", "Sesion no valida");
                return;
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : list(user, "cards")) {
                list.add(cardView(e.getAsJsonObject()));
            }
            JsonObject body = new JsonObject();
            body.add("list", list);
            ex.replyJson(200, body);
        }

        private void createCard(Exchange ex) throws IOException {
            JsonObject user = mpUser(ex);
            if (user == null) {
                mpError(ex, 401, "401", "Sesion no valida");
                return;
            }
            JsonObject request = ex.json();
            String number = str(request, "cardNumber");
            if (!number.matches("\\d{15,16}") || !luhn(number) || !str(request, "cvv").matches("\\d{3,4}")) {
                mpError(ex, 400, "5", "Tarjeta no valida");
                return;
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", "TDC" + (++folio));
            card.addProperty("number", number);
            card.addProperty("bankName", number.startsWith("4152") ? "EVTABEX" : "OTRO BANCO");
            card.addProperty("cardType", number.startsWith("4") ? "VISA" : "MASTERCARD");
            // A new card waits for its owner to confirm the small charge made to it (enrollCard).
            card.addProperty("status", "PEND");
            // No charge reaches the card here; the amount expected back is only derived from the
            // folio, e.g. folio 1001 gives 1 + 11 / 100 = "1.11", whereas a real penny drop
            // charges that amount to the card for its holder to read and send back.
            card.addProperty("pennyDrop", String.format(Locale.US, "%.2f", 1 + (folio % 90) / 100.0));
            array(user, "cards").add(card);
            ex.replyJson(200, cardView(card));
        }

        private void removeCard(Exchange ex) throws IOException {
            JsonObject user = mpUser(ex);
            if (user == null) {
                mpError(ex, 401, "401", "Sesion no valida");
                return;
            }
            JsonArray cards = array(user, "cards");
            JsonObject card = find(cards, "id", str(ex.json(), "cardNumber"));
            if (card == null) {
                mpError(ex, 404, "6", "Tarjeta no encontrada");
                return;
            }
            cards.remove(card);
            ex.replyJson(200, new JsonObject());
        }

        private void servicesMp(Exchange ex) throws IOException {
            JsonObject user = mpUser(ex);
            if (user == null || !str(user, "phone").equals(ex.query().getOrDefault("telephoneNumber", ""))) {
                mpError(ex, 401, "401", "Sesion no valida");
                return;
            }
            JsonArray services = new JsonArray();
            for (JsonElement e : list(user, "services")) {
                JsonObject service = e.getAsJsonObject();
                if ("BC".equals(str(service, "stateContract"))) {
                    continue; // cancelled by the user
                }
                if (str(service, "transactionType").isEmpty()) {
                    continue; // a bank user's contracted service (contractedServices), not an MP one
                }
                JsonObject extended = new JsonObject();
                extended.addProperty("expirationDate", str(service, "paymentDeadline"));
                extended.addProperty("reference", str(service, "reference"));
                extended.addProperty("paymentStatus", str(service, "paymentStatus"));
                extended.addProperty("clientPeriod", str(service, "periodicity"));
                extended.addProperty("accountId", str(service, "agreementId"));
                JsonObject item = new JsonObject();
                item.addProperty("id", str(service, "id"));
                item.addProperty("name", str(service, "name"));
                item.addProperty("shortName", str(service, "alias"));
                item.addProperty("transactionType", str(service, "transactionType"));
                item.addProperty("stateContract", "ACTIVE");
                item.addProperty("contractNumber", str(service, "agreementId"));
                JsonArray concepts = new JsonArray();
                JsonObject concept = new JsonObject();
                concept.addProperty("keyCode", str(service, "keyCode"));
                concepts.add(concept);
                item.add("paymentConcept", concepts);
                item.add("extendedData", extended);
                services.add(item);
            }
            ex.reply(200, "application/json", services.toString());
        }

        /** A card payment of an MP user: the card must be the user's and the CVV three or four digits. */
        private void transactionMp(Exchange ex, boolean cie) throws IOException {
            JsonObject user = mpUser(ex);
            if (user == null) {
                mpError(ex, 401, "401", "Sesion no valida");
                return;
            }
            JsonObject request = ex.json();
            JsonObject card = find(list(user, "cards"), "id", str(request, "externalCardId"));
            if (card == null) {
                mpError(ex, 404, "6", "Tarjeta no encontrada");
                return;
            }
            // The CVV is checked only for three or four digits and never against the card
            // (createCard does not keep it), unlike a real card payment, where the issuer verifies
            // it.
            if (!str(request, "cvv").matches("\\d{3,4}")) {
                mpError(ex, 400, "9", "CVV no valido");
                return;
            }
            double amount;
            try {
                amount = Double.parseDouble(str(request, "amount"));
            } catch (NumberFormatException e) {
                mpError(ex, 400, "10", "Importe no valido");
                return;
            }
            if (amount <= 0) {
                mpError(ex, 400, "10", "Importe no valido");
                return;
            }
            JsonObject extended = request.has("extendedData") ? request.getAsJsonObject("extendedData") : new JsonObject();
            String reference = cie ? str(extended, "referenceCie") : str(request, "reference");
            String id = String.valueOf(++folio);
            String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
            JsonObject commission = request.has("commission") ? request.getAsJsonObject("commission") : new JsonObject();
            JsonObject transaction = new JsonObject();
            transaction.addProperty("id", id);
            transaction.addProperty("reference", reference);
            transaction.addProperty("agreementId", cie ? str(extended, "contractNumber") : str(request, "id"));
            transaction.addProperty("amount", amount);
            transaction.addProperty("commission", str(commission, "commission"));
            transaction.addProperty("card", str(card, "id"));
            transaction.addProperty("date", date);
            array(user, "transactions").add(transaction);
            JsonObject response = paymentView(transaction, card);
            // Every payment that passes the checks above is approved, with no balance or limit of
            // the card consulted, unlike a real card charge, which the issuer can decline.
            response.addProperty("status", "APROBADA");
            response.addProperty("providerId", str(transaction, "agreementId"));
            ex.replyJson(200, response);
        }

        private void transactionsMp(Exchange ex) throws IOException {
            JsonObject user = mpUser(ex);
            if (user == null) {
                mpError(ex, 401, "401", "Sesion no valida");
                return;
            }
            JsonObject request = ex.json();
            // A service's history (by its id) is that of its agreement and reference.
            if (request.has("id")) {
                JsonObject service = find(list(user, "services"), "id", str(request, "id"));
                if (service == null) {
                    mpError(ex, 404, "14", "Servicio no encontrado");
                    return;
                }
                request.addProperty("reference", str(service, "reference"));
                request.addProperty("agreementId", str(service, "agreementId"));
            }
            JsonArray payments = new JsonArray();
            for (JsonElement e : list(user, "transactions")) {
                JsonObject transaction = e.getAsJsonObject();
                if (str(transaction, "card").isEmpty()) {
                    continue; // a bank account payment (payBill), in the bank's history instead
                }
                if (request.has("reference") && !str(transaction, "reference").equals(str(request, "reference"))
                        || request.has("agreementId") && !str(transaction, "agreementId").replaceFirst("^0+(?!$)", "")
                                .equals(str(request, "agreementId").replaceFirst("^0+(?!$)", ""))) {
                    continue;
                }
                JsonObject card = find(list(user, "cards"), "id", str(transaction, "card"));
                payments.add(paymentView(transaction, card));
            }
            JsonObject body = new JsonObject();
            body.add("payments", payments);
            ex.replyJson(200, body);
        }

        /**
         * The amount due on a reference of a broker (non-CIE) agreement, contract "MAPP-<agreement>-<key>":
         * the bank's bill with that agreement and reference (ACTIVE while pending, PAID once paid),
         * INVALID when there is none.
         */
        private void searchBroker(Exchange ex) throws IOException {
            String reference = ex.query().getOrDefault("reference", "");
            String[] contract = ex.query().getOrDefault("contractNumber", "").split("-");
            if (reference.isEmpty() || contract.length != 3 || !"MAPP".equals(contract[0]) || contract[1].isEmpty()) {
                mpError(ex, 400, "19", "Contrato no valido");
                return;
            }
            JsonObject bill = null;
            for (JsonElement u : list(pagos, "users")) {
                for (JsonElement e : list(u.getAsJsonObject(), "bills")) {
                    JsonObject candidate = e.getAsJsonObject();
                    if (str(candidate, "reference").equals(reference) && str(candidate, "agreementId")
                            .replaceFirst("^0+(?!$)", "").equals(contract[1].replaceFirst("^0+(?!$)", ""))) {
                        bill = candidate;
                    }
                }
            }
            JsonObject extended = new JsonObject();
            JsonObject body = new JsonObject();
            if (bill == null) {
                extended.addProperty("paymentStatus", "INVALID");
                body.addProperty("amount", "0.00");
            } else if ("PENDING".equals(str(bill, "status"))) {
                extended.addProperty("paymentStatus", "ACTIVE");
                body.addProperty("amount", str(bill, "amount"));
            } else {
                extended.addProperty("paymentStatus", "PAID");
                body.addProperty("amount", "0.00");
            }
            body.addProperty("reference", reference);
            body.add("extendedData", extended);
            ex.replyJson(200, body);
        }

        private static JsonObject paymentView(JsonObject transaction, JsonObject card) {
            JsonObject commission = new JsonObject();
            commission.addProperty("commission", str(transaction, "commission").isEmpty()
                    ? String.valueOf(transaction.get("amount").getAsDouble()) : str(transaction, "commission"));
            JsonObject extended = new JsonObject();
            extended.addProperty("orderCode", "O" + str(transaction, "id"));
            extended.addProperty("referenceTransaction", str(transaction, "reference"));
            extended.addProperty("paymentDate", str(transaction, "date"));
            if (card != null) {
                JsonObject view = cardView(card);
                extended.addProperty("cardMask", str(view, "cardMask"));
                extended.addProperty("cardType", str(view, "cardType"));
            }
            JsonObject payment = new JsonObject();
            payment.addProperty("amount", String.valueOf(transaction.get("amount").getAsDouble()));
            payment.add("commission", commission);
            payment.add("extendedData", extended);
            payment.addProperty("autorizationCode", "A" + str(transaction, "id"));
            return payment;
        }

        private void top11Mp(Exchange ex) throws IOException {
            int top;
            try {
                top = Integer.parseInt(ex.query().getOrDefault("topNumbers", "11"));
            } catch (NumberFormatException e) {
                mpError(ex, 400, "11", "Numero de empresas no valido");
                return;
            }
            ex.reply(200, "application/json", topCompanies(top).toString());
        }

        private void addServiceMp(Exchange ex) throws IOException {
            JsonObject user = mpUser(ex);
            if (user == null) {
                mpError(ex, 401, "401", "Sesion no valida");
                return;
            }
            JsonObject request = ex.json();
            JsonObject extended = request.has("extendedData") ? request.getAsJsonObject("extendedData") : new JsonObject();
            String reference = str(extended, "reference");
            String type = str(request, "transactionType");
            String agreement = "CIE".equals(type) ? str(request, "contractNumber") : str(extended, "accountId");
            if (reference.isEmpty() || agreement.isEmpty()) {
                mpError(ex, 400, "12", "Convenio y referencia requeridos");
                return;
            }
            for (JsonElement e : list(user, "services")) {
                JsonObject service = e.getAsJsonObject();
                if (str(service, "agreementId").equals(agreement) && str(service, "reference").equals(reference)) {
                    mpError(ex, 409, "13", "El servicio ya esta registrado");
                    return;
                }
            }
            JsonObject service = new JsonObject();
            service.addProperty("id", "S" + (++folio));
            service.addProperty("name", str(request, "name").isEmpty() ? str(request, "shortName") : str(request, "name"));
            service.addProperty("alias", str(request, "shortName"));
            service.addProperty("transactionType", type);
            service.addProperty("agreementId", agreement);
            service.addProperty("reference", reference);
            service.addProperty("paymentStatus", "CRD");
            service.addProperty("periodicity", str(extended, "paymentPeriod"));
            service.addProperty("paymentDeadline", str(extended, "expirationDate"));
            JsonArray concepts = request.getAsJsonArray("paymentConcept");
            service.addProperty("keyCode", concepts != null && concepts.size() > 0
                    ? str(concepts.get(0).getAsJsonObject(), "keyCode") : "");
            array(user, "services").add(service);
            ex.replyJson(200, new JsonObject());
        }

        private void updateServiceMp(Exchange ex, String serviceId) throws IOException {
            JsonObject user = mpUser(ex);
            if (user == null) {
                mpError(ex, 401, "401", "Sesion no valida");
                return;
            }
            JsonObject service = find(list(user, "services"), "id", serviceId);
            if (service == null) {
                mpError(ex, 404, "14", "Servicio no encontrado");
                return;
            }
            JsonObject request = ex.json();
            if (request.has("shortName")) {
                service.addProperty("alias", str(request, "shortName"));
            }
            if (request.has("stateContract")) {
                service.addProperty("stateContract", str(request, "stateContract"));
            }
            ex.replyJson(200, new JsonObject());
        }

        /** The promotions offered to a customer (by contract id), or a change of one's status. */
        private void promotions(Exchange ex) throws IOException {
            if ("PUT".equals(ex.method())) {
                JsonObject request = ex.json();
                JsonObject promotion = find(list(pagos, "promotions"), "id", str(request, "id"));
                if (promotion == null) {
                    mpError(ex, 404, "15", "Promocion no encontrada");
                    return;
                }
                promotion.addProperty("status", str(request.getAsJsonObject("status"), "id"));
                ex.replyJson(200, new JsonObject());
                return;
            }
            String customer = ex.query().getOrDefault("customerId", "");
            JsonArray offered = new JsonArray();
            for (JsonElement e : list(pagos, "promotions")) {
                JsonObject promotion = e.getAsJsonObject();
                if (!str(promotion, "customerId").equals(customer)) {
                    continue;
                }
                JsonObject status = new JsonObject();
                status.addProperty("id", str(promotion, "status"));
                JsonObject amount = new JsonObject();
                amount.addProperty("amount", str(promotion, "amount"));
                JsonObject agreement = new JsonObject();
                agreement.addProperty("id", str(promotion, "agreementId"));
                JsonObject suggested = new JsonObject();
                suggested.addProperty("reference", str(promotion, "reference"));
                suggested.add("paymentAmount", amount);
                suggested.add("agreement", agreement);
                JsonObject item = new JsonObject();
                item.addProperty("id", str(promotion, "id"));
                item.addProperty("priority", str(promotion, "priority"));
                item.add("status", status);
                item.add("suggestedOperation", suggested);
                offered.add(item);
            }
            JsonObject body = new JsonObject();
            body.add("promotions", offered);
            ex.replyJson(200, body);
        }

        /** Confirms a card with the small charge made to it: the amount must match that charge. */
        private void enrollCard(Exchange ex) throws IOException {
            JsonObject user = mpUser(ex);
            if (user == null) {
                mpError(ex, 401, "401", "Sesion no valida");
                return;
            }
            JsonObject request = ex.json();
            JsonObject card = find(list(user, "cards"), "id", str(request, "tokenCard"));
            if (card == null) {
                mpError(ex, 404, "6", "Tarjeta no encontrada");
                return;
            }
            String charged = str(card, "pennyDrop");
            String given = str(request.getAsJsonObject("chargeAmount"), "amount");
            boolean matches;
            try {
                matches = !charged.isEmpty() && Math.abs(Double.parseDouble(charged) - Double.parseDouble(given)) < 0.005;
            } catch (NumberFormatException e) {
                matches = false;
            }
            if (!matches) {
                int attempts = card.has("enrollAttempts") ? card.get("enrollAttempts").getAsInt() + 1 : 1;
                card.addProperty("enrollAttempts", attempts);
                mpError(ex, 409, attempts >= 3 ? "17" : "16", attempts >= 3 ? "Numero de intentos excedido" : "Importe incorrecto");
                return;
            }
            card.addProperty("status", "ACTIVE");
            ex.reply(204, "application/json", "");
        }

        // ---- helpers ---------------------------------------------------------------------------

        /** The catalogue's companies with the best ranking (1 first), at most {@code top}. */
        private JsonArray topCompanies(int top) {
            java.util.List<JsonObject> companies = new java.util.ArrayList<>();
            for (JsonElement e : list(pagos, "companies")) {
                companies.add(e.getAsJsonObject());
            }
            companies.sort((a, b) -> Integer.compare(a.get("ranking").getAsInt(), b.get("ranking").getAsInt()));
            JsonArray result = new JsonArray();
            for (JsonObject company : companies.subList(0, Math.min(Math.max(top, 0), companies.size()))) {
                JsonObject item = company.deepCopy();
                item.addProperty("ranking", String.valueOf(company.get("ranking").getAsInt()));
                result.add(item);
            }
            return result;
        }

        private JsonObject user(String phone) {
            return find(list(pagos, "users"), "phone", phone);
        }

        private String startSession(Exchange ex, String phone) {
            String token = UUID.randomUUID().toString();
            sessions.put(token, phone);
            ex.addHeader("Set-Cookie", "PAGOSSESSION=" + token + "; Path=/");
            ex.addHeader("tsec", token);
            return token;
        }

        private String sessionToken(Exchange ex) {
            String cookies = ex.header("Cookie");
            if (cookies == null) {
                return null;
            }
            for (String cookie : cookies.split(";")) {
                String c = cookie.trim();
                if (c.startsWith("PAGOSSESSION=")) {
                    String token = c.substring("PAGOSSESSION=".length());
                    return token.startsWith("\"") ? token.replace("\"", "") : token;
                }
            }
            return null;
        }

        private JsonObject sessionUser(Exchange ex) {
            String token = sessionToken(ex);
            String phone = token == null ? null : sessions.get(token);
            return phone == null ? null : user(phone);
        }

        private boolean validTsec(Exchange ex) {
            String tsec = ex.header("Tsec");
            return tsec != null && sessions.containsKey(tsec);
        }

        private JsonObject mpUser(Exchange ex) {
            String tsec = ex.header("Tsec");
            String phone = tsec == null ? null : sessions.get(tsec);
            return phone == null || phone.isEmpty() ? null : user(phone);
        }

        private static JsonObject cardView(JsonObject card) {
            String number = str(card, "number");
            String last = number.length() >= 4 ? number.substring(number.length() - 4) : number;
            JsonObject view = new JsonObject();
            view.addProperty("id", str(card, "id"));
            view.addProperty("cardMask", "**** **** **** " + last);
            view.addProperty("lastFourCard", last);
            view.addProperty("bankName", str(card, "bankName"));
            view.addProperty("cardType", str(card, "cardType"));
            view.addProperty("status", str(card, "status"));
            return view;
        }

        private static boolean luhn(String number) {
            int sum = 0;
            boolean twice = false;
            for (int i = number.length() - 1; i >= 0; i--) {
                int d = number.charAt(i) - '0';
                if (twice) {
                    d *= 2;
                    if (d > 9) {
                        d -= 9;
                    }
                }
                sum += d;
                twice = !twice;
            }
            return sum % 10 == 0;
        }

        private static JsonObject okStatus() {
            JsonObject status = new JsonObject();
            status.addProperty("code", 200);
            status.addProperty("description", "Exito");
            JsonObject body = new JsonObject();
            body.add("status", status);
            return body;
        }

        private static void bankOk(Exchange ex, JsonElement response) throws IOException {
            JsonObject body = okStatus();
            body.add("response", response);
            ex.replyJson(200, body);
        }

        private static void bankError(Exchange ex, int http, String code, String description) throws IOException {
            JsonObject body = new JsonObject();
            body.addProperty("status", String.valueOf(http));
            body.addProperty("errorCode", code);
            body.addProperty("description", description);
            ex.replyJson(http, body);
        }

        private static void mpError(Exchange ex, int http, String code, String message) throws IOException {
            JsonObject body = new JsonObject();
            body.addProperty("http-status", String.valueOf(http));
            body.addProperty("error-code", code);
            body.addProperty("error-message", message);
            ex.replyJson(http, body);
        }

        private static String serverDate() {
            return new SimpleDateFormat("d/M/yy h:mm a", Locale.US).format(new Date());
        }

        private static JsonArray list(JsonObject owner, String key) {
            return owner.has(key) ? owner.getAsJsonArray(key) : new JsonArray();
        }

        private static JsonArray array(JsonObject owner, String key) {
            if (!owner.has(key)) {
                owner.add(key, new JsonArray());
            }
            return owner.getAsJsonArray(key);
        }

        private static JsonObject find(JsonArray items, String key, String value) {
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if (value != null && value.equals(str(item, key))) {
                    return item;
                }
            }
            return null;
        }

        private static String str(JsonObject o, String key) {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
        }
    }
}
