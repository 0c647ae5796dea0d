/*
 * Describes a company record: identifiers, reference length limits, reader and payment settings,
 * and a nested list of agreements of the same type, all carried through Java serialization.
 * Besides plain accessors, it decides from the readerType code whether a barcode can be scanned.
 * configCompanyNewServiceHelpResources combines that decision with the help identifier to choose a
 * help message, a personalized flag and a resource name. newServiceHelpIdentifier must be set
 * before that method runs, and its three outputs are read back through the help getters.
 */
package com.rensatec.pagosbancomer.models;

import android.content.Context;

import com.rensatec.pagosbancomer.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Company implements Serializable {

    /**
     * Every field must stay Serializable for Java serialization of the class to work. Because
     * agreements holds further Company objects, serializing one instance also writes every
     * agreement beneath it.
     */
    private String name;
    private String shortName;
    private String agreementId;
    private String companyId;
    private String status;
    private String keycode;
    private String message;

    private String periodicity;
    private String promotionId;

    private String reference;
    private String referenceIndicator;
    private String expirationNotificationType;
    private String readerType;
    private String paymentMode;
    private String accountId;
    private String email;
    private String type;
    private String agreementNotification;

    /**
     * The identifier is supplied by the caller through its setter, while the message, resource and
     * personalized flag are filled by configCompanyNewServiceHelpResources and start as null or
     * false.
     */
    private String newServiceHelpIdentifier;
    private String newServiceHelpMessage;
    private String newServiceHelpResource;
    private boolean isNewServiceHelpPersonalized;

    /**
     * Child Company entries form a tree. The getter hands out this list itself, so changes a
     * caller makes to it show up in this object.
     */
    private ArrayList<Company> agreements;

    /**
     * Length limits are stored as given, with no check that min stays at or below max, and read 0
     * when unset.
     */
    private int agreementLength;
    private int maxReferenceLength;
    private int minReferenceLength;
    private int ranking;

    private boolean multiAmountIndicator;
    private boolean code;

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getName() {
        return name;
    }

    public String getReference() {
        return reference;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAgreementId() {
        return agreementId;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setAgreementId(String agreementId) {
        this.agreementId = agreementId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPeriodicity() {
        return periodicity;
    }

    public void setPeriodicity(String periodicity) {
        this.periodicity = periodicity;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getAgreementLength() {
        return agreementLength;
    }

    public void setAgreementLength(int agreementLength) {
        this.agreementLength = agreementLength;
    }

    public int getMaxReferenceLength() {
        return maxReferenceLength;
    }

    public void setMaxReferenceLength(int maxReferenceLength) {
        this.maxReferenceLength = maxReferenceLength;
    }

    public int getMinReferenceLength() {
        return minReferenceLength;
    }

    public void setMinReferenceLength(int minReferenceLength) {
        this.minReferenceLength = minReferenceLength;
    }

    public String getReferenceIndicator() {
        return referenceIndicator;
    }

    public void setReferenceIndicator(String referenceIndicator) {
        this.referenceIndicator = referenceIndicator;
    }

    public String getExpirationNotificationType() {
        return expirationNotificationType;
    }

    public void setExpirationNotificationType(String expirationNotificationType) {
        this.expirationNotificationType = expirationNotificationType;
    }

    public String getReaderType() {
        return readerType;
    }

    public void setReaderType(String readerType) {
        this.readerType = readerType;
    }

    public boolean isMultiAmountIndicator() {
        return multiAmountIndicator;
    }

    public void setMultiAmountIndicator(boolean multiAmountIndicator) {
        this.multiAmountIndicator = multiAmountIndicator;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Company> getAgreements() {
        return agreements;
    }

    public void setAgreements(ArrayList<Company> agreements) {
        this.agreements = agreements;
    }

    public String getKeycode() {
        return keycode;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public boolean isCode() {
        return code;
    }

    public void setCode(boolean code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAgreementNotification() {
        return agreementNotification;
    }

    public void setAgreementNotification(String agreementNotification) {
        this.agreementNotification = agreementNotification;
    }

    public String getNewServiceHelpIdentifier() {
        return newServiceHelpIdentifier;
    }

    public void setNewServiceHelpIdentifier(String newServiceHelpIdentifier) {
        this.newServiceHelpIdentifier = newServiceHelpIdentifier;
    }

    public String getNewServiceHelpMessage() {
        return newServiceHelpMessage;
    }

    public void setNewServiceHelpMessage(String newServiceHelpMessage) {
        this.newServiceHelpMessage = newServiceHelpMessage;
    }

    public String getNewServiceHelpResource() {
        return newServiceHelpResource;
    }

    public void setNewServiceHelpResource(String newServiceHelpResource) {
        this.newServiceHelpResource = newServiceHelpResource;
    }

    public boolean isNewServiceHelpPersonalized() {
        return isNewServiceHelpPersonalized;
    }

    public void setNewServiceHelpPersonalized(boolean newServiceHelpPersonalized) {
        isNewServiceHelpPersonalized = newServiceHelpPersonalized;
    }

    /**
     * True only when readerType is non-null, non-empty and not "00"; for example null, "" and "00"
     * all give false while "01" gives true.
     */
    public boolean canScanBarCode() {
        return getReaderType() != null && !getReaderType().isEmpty() && !getReaderType().equals("00");
    }

    /**
     * Method in charge of calculating resource to be used for the help
     */
    public void configCompanyNewServiceHelpResources(Context context) {
        // Set a generic message with or without barcode scanning
        if (canScanBarCode()) {
            // The generic message is chosen first so that cases which set only the resource keep
            // it, while cases with their own string replace it afterwards.
            newServiceHelpMessage = context.getString(R.string.generic_help_message_with_scan_code);
        } else {
            newServiceHelpMessage = context.getString(R.string.generic_help_message_not_scan_code);
        }

        // Defining the new service identifier
        switch (newServiceHelpIdentifier) {
            // CFE
            case "000681997":
                // A String switch throws NullPointerException when newServiceHelpIdentifier is
                // null, so the identifier must be set before this method is called; identifiers
                // matching no case go to default.
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_000681997);
                newServiceHelpResource = "help_personalized_cfe";
                // Each break stops fall-through; removing one would run the next case and
                // overwrite the message and resource just set.
                break;
            // Telmex
            case "000035241":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_000035241);
                newServiceHelpResource = "help_personalized_telmex";
                break;
            //Telcel
            case "000182251":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_000182251);
                newServiceHelpResource = "help_personalized_telcel";
                break;
            // A second identifier that reuses the previous case's resource name but has its own
            // message string.
            case "001277332":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_001277332);
                newServiceHelpResource = "help_personalized_telcel";
                break;
            // AMEX
            case "000081093":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_000081093);
                newServiceHelpResource = "help_personalized_amex";
                break;
            // IZZI
            case "001294350":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_001294350);
                newServiceHelpResource = "help_personalized_izzi";
                break;
            // Liverpool
            case "000084946":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_000084946);
                newServiceHelpResource = "help_personalized_liverpool";
                break;
            // Sky
            case "000084624":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_000084624);
                newServiceHelpResource = "help_personalized_sky";
                break;
            // AT&T
            case "000878944":
            // Two labels share one body by fall-through, so both identifiers get the same message
            // and resource.
            case "000053710":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_000053710);
                newServiceHelpResource = "help_personalized_atyt";
                break;
            // El Palacio de Hierro
            case "000516221":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_000516221);
                newServiceHelpResource = "help_personalized_palacio_hierro";
                break;
            // AXTEL
            case "000075368":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_000075368);
                newServiceHelpResource = "help_personalized_axtel";
                break;
            // Seguros Evtabex
            case "001378554":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_001378554);
                newServiceHelpResource = "help_personalized_evtabex_seguros";
                break;
            // DISH
            case "000990140":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_000990140);
                newServiceHelpResource = "help_personalized_dish";
                break;
            // ENGIE
            case "001699121":
            // Same fall-through pattern: both identifiers share one message and one resource name.
            case "001706381":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_001699121);
                newServiceHelpResource = "help_personalized_engie";
                break;
            // Total Play
            case "001278800":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.ayuda_001278800);
                newServiceHelpResource = "help_personalized_total_play";
                break;
            // From here on, cases set only the flag and the resource name, so the message stays
            // the generic one picked by canScanBarCode. For example, with readerType "00" this
            // identifier yields the no-scan text together with the resource shared by the
            // two-identifier case above.
            case "000084704":
                isNewServiceHelpPersonalized = true;
                newServiceHelpResource = "help_personalized_engie";
                break;
            case "000964565":
                isNewServiceHelpPersonalized = true;
                newServiceHelpResource = "help_personalized_engie";
                break;
            case "000964514":
                isNewServiceHelpPersonalized = true;
                newServiceHelpResource = "help_personalized_engie";
                break;
            case "000622834":
                isNewServiceHelpPersonalized = true;
                newServiceHelpResource = "help_personalized_engie";
                break;
            case "000698687":
                isNewServiceHelpPersonalized = true;
                newServiceHelpResource = "help_personalized_engie";
                break;
            case "000579092":
                isNewServiceHelpPersonalized = true;
                newServiceHelpResource = "help_personalized_engie";
                break;
            // These three identifiers share one resource name and, like the previous group, keep
            // the generic message.
            case "000853453":
                isNewServiceHelpPersonalized = true;
                newServiceHelpResource = "help_personalized_uvm";
                break;
            case "000853712":
                isNewServiceHelpPersonalized = true;
                newServiceHelpResource = "help_personalized_uvm";
                break;
            case "000853607":
                isNewServiceHelpPersonalized = true;
                newServiceHelpResource = "help_personalized_uvm";
                break;
            // Unlike the other cases, this identifier has three characters rather than nine. It
            // still sets all three outputs, with the message taken from a differently named string
            // resource.
            case "389":
                isNewServiceHelpPersonalized = true;
                newServiceHelpMessage = context.getString(R.string.personalized_help_gob_edo_mex);
                newServiceHelpResource = "help_personalized_gob_edo_mex";
                break;
            // Generic
            default:
                // Unmatched identifiers clear the personalized flag and use the generic resource,
                // keeping the message from the first step. Every path sets the message, flag and
                // resource, so repeated calls never leave values from an earlier identifier.
                newServiceHelpResource = "help_personalized_generic";
                isNewServiceHelpPersonalized = false;
                break;
        }
    }
}
