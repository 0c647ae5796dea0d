/*
 * Reads and writes the static and dynamic vectors in the session key store and converts them
 * between byte arrays and strings. The vector name picks the key-store slot, and the key store is
 * found through the context held by InitCronto.getInstance(), which must be set beforehand. The
 * ISO-8859-1 conversion maps each byte to one character and back, so a vector survives the string
 * round trip byte for byte.
 */
package com.evtabex.mbanking.apicronto.implementations;

import com.evtabex.mbanking.apicronto.common.CrontoConstants;
import com.evtabex.mbanking.apicronto.io.Server;

import java.io.UnsupportedEncodingException;

import welvovia.aplicaciones.keystore.KeyStoreWrapper;

import dorvara.aplicaciones.bmovil.classes.common.Session;

public class Utils {

    public Utils() {
    }

    /**
     * Stores a vector in the key store.
     *
     * @param myDVorSV "myStorageSV" or "myStorageDV"
     * @param myDV     the vector to store
     */
    public static void addVector(String myDVorSV, String myDV) {

        // A name matching neither storage constant writes nothing and raises no error.
        KeyStoreWrapper keyStoreWrapper = Session.getInstance(InitCronto.getInstance().getContext()).getKeyStoreWrapper();

        if (CrontoConstants.STORAGE_FILE_NAMESV.equals(myDVorSV)) {
            keyStoreWrapper.setStorageFileNamesv(myDV);
        } else if (CrontoConstants.STORAGE_FILE_NAMEDV.equals(myDVorSV)) {
            keyStoreWrapper.setStorageFileNamedv(myDV);
        }

    }

    /**
     * Returns the empty string for a name that matches neither storage constant.
     */
    public static String obtenerMyDinamicVector(String myDVorSV) {
        String myDV = "";
        KeyStoreWrapper keyStoreWrapper = Session.getInstance(InitCronto.getInstance().getContext()).getKeyStoreWrapper();
        if (CrontoConstants.STORAGE_FILE_NAMESV.equals(myDVorSV)) {
            myDV = keyStoreWrapper.getStorageFileNamesv();
        } else if (CrontoConstants.STORAGE_FILE_NAMEDV.equals(myDVorSV)) {
            myDV = keyStoreWrapper.getStorageFileNamedv();
        }
        return myDV;
    }

    /**
     * Example: byte 0xE9 becomes the character U+00E9, and StringToByte turns it back into 0xE9,
     * so the stored vectors round-trip unchanged; null is returned only if the charset name is
     * rejected.
     */
    public static String ByteToString(byte[] bytes) {
        String string = null;
        try {
            string = new String(bytes, "ISO_8859_1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * A null str throws NullPointerException; in the secure channel flow that exception is caught
     * by the delegate's outer try.
     */
    public static byte[] StringToByte(String str) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes("ISO_8859_1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns a constant hex literal picked by the environment check; nothing is read from or
     * written to the key store here.
     */
    public static String asignarVector() {


        String vector = "";

        if (Server.ambienteDeveloment()) {
            vector = "380801F5010346444D02109BE6AF8531F7C1BF6E0B04ABC76CE7B303010004010405010A0601010701010801050901010A01010B01010C01010E01010F01011001013801033C0101460106470101112F120100130101140101150C524553504F4E53452020202016010117040480D2021801002901082A01002B01002C01021135120100130101140102150C4348414C4C454E474520202016010117040583D6D21801011901062101062901082A01002B01002C0102115F120100130101140103150C5349474E41545552452020201601011704058BD6D21801081901051A01001B01001C01001D01001E01001F01002001002101082201082301082401082501082601082701082801082901082A01002B01002C01021147120100130101140104150C5345435552452020202020201601011704018314D01801041901101A01101B01101C01102101102201102301102401102901082A01002B01002C0102112F120100130101140105150C57414C4C455420202020202016010117040080D0021801002901032A01002B01002C0102112F120100130101140106150C50494E20202020202020202016010117040480D2021801002901042A01002B01002C01023D35120100130101140101150C42414E434F4D4552202020201601011704018314D01801011901102101102901052A01002B01002C0102";
        } else {
            vector = "380801F5010346444D02109BE6AF8531F7C1BF6E0B04ABC76CE7B303010004010405010A0601010701010801050901010A01010B01010C01010E01010F01011001013801033C0101460106470101112F120100130101140101150C524553504F4E53452020202016010117040480D2021801002901082A01002B01002C01021135120100130101140102150C4348414C4C454E474520202016010117040583D6D21801011901062101062901082A01002B01002C0102115F120100130101140103150C5349474E41545552452020201601011704058BD6D21801081901051A01001B01001C01001D01001E01001F01002001002101082201082301082401082501082601082701082801082901082A01002B01002C01021147120100130101140104150C5345435552452020202020201601011704018314D01801041901101A01101B01101C01102101102201102301102401102901082A01002B01002C0102112F120100130101140105150C57414C4C455420202020202016010117040080D0021801002901032A01002B01002C0102112F120100130101140106150C50494E20202020202020202016010117040480D2021801002901042A01002B01002C01023D35120100130101140101150C42414E434F4D4552202020201601011704018314D01801011901102101102901052A01002B01002C0102";
        }

        return vector;


    }


}
