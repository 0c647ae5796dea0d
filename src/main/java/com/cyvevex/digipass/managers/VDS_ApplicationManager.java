package com.cyvevex.digipass.managers;

import com.cyvevex.digipass.api.DP4Java;
import com.cyvevex.digipass.api.DigipassOutput;
import com.cyvevex.digipass.managers.excxeption.VDS_FADException;
import com.cyvevex.digipass.managers.excxeption.VDS_PINException;
import com.cyvevex.digipass.managers.excxeption.VDS_StorageException;
import com.cyvevex.digipass.util.VDS_Utils;

import java.util.Enumeration;
import java.util.Hashtable;

/** Objet de gestion de l'application Digipass.
 * Centralise l'accès à DP4Java, au contrôle du PIN et au stockage
 * persistant des State et Data Vectors.
 */ 
public class VDS_ApplicationManager {

    private VDS_PINManager pinManager;
    private VDS_FADManager fadManager;
    private DP4Java digipassApi;
    private byte[] stateVector;
    private byte[] dataVector;
    private IVDS_Storage storage;

    /** Définit la valeur du State Vector. */
    public void setSV(byte[] sv) {
        stateVector = sv;
    }

    /** Définit la valeur du Data Vector. */ 
    public void setDV(byte[] dv) {
        dataVector = dv;
    }

    /** Retourne le numéro de série de la carte. */ 
    public String getDPSerialNumber() {
        return digipassApi.getDPSerNumb(stateVector, dataVector);
    }

    /** Constructeur d'un objet applicatif. Cette classe requiert en paramètre
     * un objet de stockage permettant d'accéder aux informations persistantes,
     * comme les State et Data Vectors.
     */  
    public VDS_ApplicationManager(IVDS_Storage storageIn) {
        try {
            storage = storageIn;
            // initialisation de l'API
            digipassApi = new DP4Java();
            fadManager = new VDS_FADManager();
            // Refreshes storage before reading. Either vector is null if never stored. Storage
            // errors surface as unchecked IllegalStateException.
            storage.update();
            // récupération des vecteurs dans le stockage
            stateVector  = storage.getBytes("sv");
            dataVector   = storage.getBytes("dv");
        }
        catch (final VDS_StorageException se) {
            throw new IllegalStateException("Could not initialize application manager: "+se.getMessage());
        }
        return;
    }
    
    /** Génère un mot de passe (application 1) après contrôle du code PIN. */
    public VDS_ApplicationError runAppli1(String pin, byte[] aucune, long timeInSeconds) {
        try {
            // vérifier le PIN et valider l'acces aux parametres
            byte pinInfo[]=verifyPin(pin);
            DigipassOutput dpOutput = digipassApi.vdsGenPassword(stateVector, dataVector, aucune, pinInfo, timeInSeconds);
            // Writes the data vector to storage after every successful generation.
            saveDataVector(dataVector);
            return new VDS_ApplicationError(dpOutput);
        }
        catch (final VDS_PINException pe) {
            return new VDS_ApplicationError(pe.getErrorCode(),pe.getAttemptsLeft());
        }
        catch (final VDS_StorageException se) {
            return new VDS_ApplicationError (se.getErrorCode());
        }
    }
    
    /** Variante de runAppli1 sans code de défi. */
    public VDS_ApplicationError runAppli1(String pin, long timeInSeconds) {
        return runAppli1(pin,null,timeInSeconds);
    }

    /** Génère une signature (application 2) après contrôle du code PIN. */
    public VDS_ApplicationError runAppli2(String pin, byte[] chllng, long datetime) {
        try {
            // vérifier le PIN et valider l'acces aux parametres
            byte pinInfo[]=verifyPin(pin);
            DigipassOutput dpOutput = digipassApi.vdsGenSignature(stateVector, dataVector, chllng, pinInfo, datetime);
            saveDataVector(dataVector);
            return new VDS_ApplicationError(dpOutput);
        }
        catch (final VDS_PINException pe) {
            return new VDS_ApplicationError(pe.getErrorCode(),pe.getAttemptsLeft());
        }
        catch (final VDS_StorageException se) {
            return new VDS_ApplicationError (se.getErrorCode());
        }
    }
            
    public VDS_ApplicationError runActivate(Hashtable inputData) {
        try {
            // Working copy of the first 56 bytes. dataVector must hold at least 56 bytes, or
            // arraycopy throws.
            byte[] la_usdt = new byte[56]; // copie de travail du data vector
            final byte[] la_dv = dataVector;
            if (la_dv==null) {
                    return new VDS_ApplicationError (-35);
            } else {
                System.arraycopy(la_dv, 0, la_usdt, 0, la_usdt.length);
            }
            // state vector déjà stocké
            byte[] storedStateVector = storage.getBytes("sv");
            
            // Retourner l'information de personnalisation nécessaire à l'activation de la carte.
            byte[] theStateVector;
            if (inputData.containsKey("xfad")) {
                // Données provenant du FAD X
                fadManager.getActivationData(inputData);
                // Without xfad, a missing "sv" returns -2034. On the xfad path it is read after
                // getActivationData.
                theStateVector = (byte[])inputData.get("sv");
            } else {
                theStateVector = (byte[])inputData.get("sv");
                if (theStateVector==null) {
                    return new VDS_ApplicationError(-2034);
                }
            }
            if (inputData.containsKey("erc_dec2")) {
                fadManager.getERCHexFromERCDec2(inputData);
                String erc_hex = (String)inputData.get("erc_hex");
                if (!digipassApi.isERCValid(erc_hex)) {
                    return new VDS_ApplicationError (-2009);
                }
            }
            // The serial number is sns followed by acode1, plus acode2 when present.
            String serialNumber=(String)inputData.get("sns")+(String)inputData.get("acode1");
            if (inputData.containsKey("acode2")) {
                    serialNumber=serialNumber+(String)inputData.get("acode2");
            }

            // Insérer le numéro de série dans la structure userdata de la carte
            digipassApi.setDPSerNumb(serialNumber, la_usdt);

            int genRet = 0;
            // A state vector already in storage takes precedence. The one from inputData is used
            // only when none is stored.
            if (storedStateVector==null) {
                storedStateVector = theStateVector;
            }
            // Contrôle de la validité du State Vector
            String sv_hex_string = VDS_Utils.BytesToHexString(storedStateVector);
            if ((genRet = (VDS_Utils.isSVCorrect(sv_hex_string))) < 0) {
                throw new VDS_FADException (genRet);
            }
            String PIN = (String)inputData.get("PIN");
            pinManager=new VDS_PINManager(digipassApi, PIN, storedStateVector, la_usdt);
            
            byte[] PINVal = new byte[16];
            // The weak-PIN check runs only when byte 25 of the incoming state vector is 2.
            // Otherwise genRet still holds the isSVCorrect result, and any non-zero value ends
            // activation.
            if (theStateVector[25]==2) {
                genRet = pinManager.weakPINControl(null, PIN);
            }
            if (genRet!=0) {
                return new VDS_ApplicationError(genRet);
            }
            // sauvegarde du compteur avant le changement de PIN
            byte[] counter = new byte[4];
            // Bytes 50-53 are saved before setNewPIN so they can be written back into the result
            // if vdsActivate fails.
            System.arraycopy(la_usdt, 50, counter, 0, 4);
            genRet = pinManager.setNewPIN((String)inputData.get("oldPIN"),
                pinManager.getPIN(), PINVal);
            if (genRet<0) {
                // Negative codes are shifted by -2000, so -5 becomes -2005.
                return new VDS_ApplicationError (genRet-2000);
            }
            // récupérer le la_dv issu du controle du PIN
            byte[] aucune = pinManager.getDV();
            String erc_hex = null;
            if (inputData.containsKey("erc_hex")) {
                erc_hex = (String)inputData.get("erc_hex");
            }
            // Activer la carte
            genRet = digipassApi.vdsActivate(theStateVector, serialNumber, PINVal, aucune, erc_hex);
            if (genRet < 0) {
                // restore le compteur initial
                System.arraycopy(counter, 0, aucune, 50, 4);
            }
            pinManager.setDV(aucune);
            // Copies the result into the existing dataVector array, which must be at least as long
            // as aucune.
            System.arraycopy(aucune, 0, dataVector, 0, aucune.length);
            // stocker le state vector
            if (stateVector==null) {
                stateVector = new byte[56];
                System.arraycopy(theStateVector, 0, stateVector, 0, theStateVector.length);
            }
            if (storage.getBytes("sv")==null) {
                storage.setBytes("sv",stateVector);
            }
            storage.setBytes("dv",aucune);

            storage.write();
            // On failure, byte 9 of the data vector is passed as the second argument.
            return (genRet<0) ? new VDS_ApplicationError(genRet-2000, dataVector[9]) : new VDS_ApplicationError (genRet);
        }
        catch (final VDS_PINException pe) {
            return new VDS_ApplicationError(pe.getErrorCode());
        }
        catch (final VDS_FADException fe) {
            return new VDS_ApplicationError(fe.getErrorCode());
        }
        catch (final VDS_StorageException se) {
            return new VDS_ApplicationError(se.getErrorCode());
        }
    }
    
    /** Change le code PIN de la carte après contrôle du PIN actuel. */
    public VDS_ApplicationError runChangePIN(String oldPin, String newpin) {
        // Digits are converted before the check. The data vector is saved only when setNewPIN
        // returns 0.
        byte[] ocd = VDS_Utils.DigitsToBytesLngIn0(oldPin);
        byte[] ncd = VDS_Utils.DigitsToBytesLngIn0(newpin);
        try {
                // contrôle du PIN initial
                byte [] resultVector = verifyPin(oldPin);

                if (pinManager==null) {
                    pinManager=new VDS_PINManager(digipassApi, oldPin, stateVector, dataVector);
                }
                // contrôle du PIN faible si le State Vector l'exige
                int genRet = 0;
                // Same weak-PIN rule as activation, read from the held state vector.
                if (stateVector[25]==2) {
                    genRet = pinManager.weakPINControl(oldPin, newpin);
                }
                if (genRet!=0) {
                    return new VDS_ApplicationError(genRet);
                }
                genRet=pinManager.setNewPIN(ocd, ncd, resultVector);

                if (genRet==0) {
                    // Restocker le tableau de données avec les nouvelles valeurs calculées.
                    saveDataVector(pinManager.getDV());
                }

                return new VDS_ApplicationError(genRet);
        }
        catch (final VDS_PINException pe) {
            return new VDS_ApplicationError(pe.getErrorCode(),pe.getAttemptsLeft());
        }
        catch (final VDS_StorageException se) {
            return new VDS_ApplicationError (se.getErrorCode());
        }
    }

    /** Retourne les informations de configuration de la carte après contrôle du PIN. */
    public VDS_ApplicationError runDPInfo(String PIN) {
        try {
                // contrôle du PIN
                verifyPin(PIN);
                return runDPInfo();
        }
        catch (final VDS_PINException pe) {
            return new VDS_ApplicationError(pe.getErrorCode(),pe.getAttemptsLeft());
        }
        catch (final VDS_StorageException se) {
            return new VDS_ApplicationError (se.getErrorCode());
        }
    }

    /**
     * Performs no PIN check; the String overload checks first. Bit 0x2000 adds a counter entry and
     * bit 0x8000 adds device time. Byte 38 equal to 1 gates codeword 1, and a non-zero byte 47
     * gates codeword 2.
     */
    public VDS_ApplicationError runDPInfo() {
        try {
            Hashtable dpInfoObject = new Hashtable();
            // Ajout du numéro de série à la table de Hashage
            dpInfoObject.put("serial", digipassApi.getDPSerNumb(stateVector, dataVector));

            // Ajout de la valeur de version
            dpInfoObject.put("version", "4.15.4");

            // Associer les HT à partir des APPI1 et APPI2
            long appi = VDS_Utils.getCodewordAppi(stateVector,1);
            boolean isTimeEnabled = false;
            boolean isEventEnabled = ((appi & 0x2000L)== 0x2000L) ? true:false;
            isTimeEnabled = ((appi & 0x8000L) ==0x8000L) ? true :false;

            if (stateVector[38]==1) {
                // counter
                if (isEventEnabled) {
                    copyEntries(buildCounterTable(1),dpInfoObject);
                }
                if (isTimeEnabled) {
                    Hashtable link = buildDeviceTimeTable();
                    copyEntries(link,dpInfoObject);
                }
                // Hex without prefix, for example 0xA000 gives "a000".
                dpInfoObject.put("codeword1",Long.toString(appi,16));
            }
            appi = VDS_Utils.getCodewordAppi(stateVector,2);
            isEventEnabled = ((appi & 0x2000L) ==0x2000L) ? true :false;
            isTimeEnabled = ((appi & 0x8000L) ==0x8000L) ? true :false;

            if (stateVector[47]!=0) {
                // counter
                if (isEventEnabled) {
                    copyEntries(buildCounterTable(2),dpInfoObject);
                }
                if (isTimeEnabled) {
                    Hashtable link = buildDeviceTimeTable();
                    // Both applications share the key "device_time", so the second value replaces
                    // the first.
                    copyEntries(link,dpInfoObject);
                }
                dpInfoObject.put("codeword2",Long.toString(appi,16));
            }
            VDS_ApplicationError retValue = new VDS_ApplicationError(new DigipassOutput(dpInfoObject));
            // Persists the data vector even though this method only reads it.
            saveDataVector(dataVector);
            return retValue;
        }
        catch (final VDS_StorageException se) {
            return new VDS_ApplicationError (se.getErrorCode());
        }
    }
    
    public VDS_ApplicationError validatePIN(String PIN) {
        try {
                // controler le PIN
                verifyPin(PIN);
                saveDataVector(dataVector);
                return new VDS_ApplicationError(0);
        }
        catch (final VDS_PINException pe) {
            return new VDS_ApplicationError(pe.getErrorCode(),pe.getAttemptsLeft());
        }
        catch (final VDS_StorageException se) {
            return new VDS_ApplicationError(se.getErrorCode());
        }
    }
    
    public String getErrorMessage(int errorCode) {
        return digipassApi.vdsGetErrorText(errorCode);
    }
    
    private static Hashtable buildDeviceTimeTable() {
        Hashtable rc = new Hashtable();
        rc.put("device_time", VDS_Utils.getFormattedGMTDateTime());
        return rc;
    }

    /**
     * Existing keys in the target are overwritten.
     */
    private static void copyEntries(Hashtable from, Hashtable to) {
        Enumeration keys = from.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            to.put(key, from.get(key));
        }
    }

    private Hashtable buildCounterTable(int index) {
        Hashtable rc = new Hashtable();
        rc.put((index==1 ? "app1_counter":"app2_counter"), VDS_Utils.getCounterDECValFromDV(dataVector,index));
        return rc;
    }

    /** Sauvegarde le data vector et met à jour l'objet de persistance. */
    private void saveDataVector(byte[] dvIn) {
        dataVector = dvIn;
        storage.setBytes("dv",dataVector);
        storage.write();
        return;
    }

    /** Contrôle du PIN ; retourne le code d'accès calculé. */
    private byte[] verifyPin(String PIN) throws VDS_PINException {
        VDS_ApplicationError pia = null;
        if (stateVector==null) {
            throw new VDS_PINException(-34);
        }
        // Created once with the vectors held at that moment and reused. The PIN value is replaced
        // on every call.
        if (pinManager==null) {
            pinManager=new VDS_PINManager(digipassApi,PIN,stateVector, dataVector);
        }
        pinManager.setPINValue(PIN);
        // contrôler si la valeur du PIN est valide
        byte[] PINAc = new byte[16];
        pia=pinManager.validPIN(PINAc);
        if (pia.getErrorCode()!=0) {
            saveDataVector(pinManager.getDV());
            throw new VDS_PINException(pia.getErrorCode(),pia.getAttemptsLeft());
        }
        dataVector=pinManager.getDV();
        return PINAc;
    }
    public boolean isHighSecurity() {
        return (digipassApi.isHighSecurity(stateVector));
    }
    
    /**
     * Byte 1 of the data vector is read as status. With no data vector, this and the two checks
     * below all return false.
     */
    public boolean isActivated() {
        return (dataVector==null) ? false : (dataVector[1]==1);
    }
  
    public boolean isNotActivated() {
        return (dataVector==null) ? false : (dataVector[1]==0);
    }
  
    public boolean isGenInvalidOTP() {
        return (dataVector==null) ? false : (dataVector[1]==5);
    }
  
    /**
     * Checks bytes 2-8, the same seven bytes getSNS copies. Any non-zero byte returns true.
     */
    public boolean isSNsInDV() {
        if(dataVector == null) {
            return false;
        }
        for (int i=2; i<=8; i++) {
            if (dataVector[i] != 0) {
                return true;
            }
        }
        return false;
    }
  
    /**
     * Requires a state vector. The value is a signed byte.
     */
    public int getPINMinLength() {
        return stateVector[24];
    }
  
    /**
     * Requires a data vector of at least 9 bytes.
     */
    public byte[] getSNS() {
        byte[] l_sns = new byte[7];
        System.arraycopy(dataVector, 2, l_sns, 0, l_sns.length);
        return l_sns;
    }

    public int getTimeout() {
        // Returns 0 when no state vector is held.
        return (stateVector!=null) ? stateVector[28]: 0;
    }
}
