package com.cyvevex.digipass.sdk.utils.utilities.sc;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKConstants;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;
import com.cyvevex.digipass.sdk.utils.utilities.responses.UtilitiesSDKSecureChannelGenerateResponse;

/**
 * This class contains methods to generate a Secure Channel message.
 * <p>
 * This class provides methods to:
 * <ul>
 * <li>{@link #generateSecureChannelMessage generate a Secure Channel message}
 * from input data, optionally protected</li>
 * </ul>
 * </p>
 *
 */
public class UtilitiesSDKSecureChannelMessageGenerator implements UtilitiesSDKConstants {

    /**
     * Builds a protected or non-protected Secure Channel message.
     *
     * @param message
     *            a message object containing all the information required to
     *            construct a Secure Channel message.
     * @return a response holding the generated Secure Channel message as an
     *         upper-case hexadecimal string, or the error code.
     */
    public static UtilitiesSDKSecureChannelGenerateResponse generateSecureChannelMessage(
            UtilitiesSDKSecureChannelMessage message) {

        // Every failure, including unexpected runtime exceptions (code -4299), comes back as an
        // error code in the response; nothing is thrown to the caller.
        try {
            if (message == null) {
                throw new UtilitiesSDKException(-4213);
            }

            StringBuffer scData = new StringBuffer();

            // Protocol version
            if (message.protocolVersion < 0 || message.protocolVersion > 15) {
                throw new UtilitiesSDKException(-4216);
            }

            // Message type
            if (message.messageType < 0 || message.messageType > 63) {
                throw new UtilitiesSDKException(-4217);
            }

            // Protection type
            if (message.protectionType < 0 || message.protectionType > 63) {
                throw new UtilitiesSDKException(-4218);
            }

            // Encode Secure Channel flags
            int scFlags = (message.protocolVersion << 12) + (message.messageType << 6) + message.protectionType;

            // Big-endian: high byte first.
            byte[] rawBytes = new byte[2];
            rawBytes[0] = (byte) (scFlags >> 8);
            rawBytes[1] = (byte) scFlags;
            scData.append(UtilitiesSDK.bytesToHexa(rawBytes));

            // Serial number
            String serialNumber = message.serialNumber;
            if (serialNumber == null) {
                throw new UtilitiesSDKException(-4219);
            }
            if (serialNumber.length() != 10) {
                throw new UtilitiesSDKException(-4220);
            }
            // The serial number becomes 2 prefix bytes followed by 3 suffix bytes, so with the
            // 8-byte nonce the header is 2 + 5 + 8 = 15 bytes.
            encodeSerialPrefix(serialNumber, scData);
            encodeSerialSuffix(serialNumber, scData);

            // Nonce
            String nonce = message.nonce;
            if (nonce == null) {
                throw new UtilitiesSDKException(-4222);
            }
            if (nonce.length() != 16) {
                throw new UtilitiesSDKException(-4223);
            }
            if (!UtilitiesSDK.isHexaDecimal(nonce)) {
                throw new UtilitiesSDKException(-4224);
            }
            scData.append(nonce);

            // Body
            String body = message.body;
            if (body == null) {
                throw new UtilitiesSDKException(-4225);
            }
            // An even length keeps the body in whole bytes; 1024 hex characters cap it at 512
            // bytes.
            if (body.length() == 0 || body.length() > 1024 || body.length() % 2 != 0) {
                throw new UtilitiesSDKException(-4226);
            }
            if (!UtilitiesSDK.isHexaDecimal(body)) {
                throw new UtilitiesSDKException(-4227);
            }
            scData.append(body);

            // Authentication tag
            byte protectionType = message.protectionType;
            // Only these two protection types append the 8-byte tag (16 hex characters).
            if (protectionType == 1 || protectionType == 17) {
                String tag = message.authenticationTag;
                if (tag == null) {
                    throw new UtilitiesSDKException(-4228);
                }
                if (tag.length() != 16) {
                    throw new UtilitiesSDKException(-4229);
                }
                if (!UtilitiesSDK.isHexaDecimal(tag)) {
                    throw new UtilitiesSDKException(-4230);
                }
                scData.append(tag);
            }

            // toHexString yields lower case while the nonce, body and tag may arrive in either
            // case, so the whole message is upper-cased here.
            String messageString = scData.toString().toUpperCase();
            return new UtilitiesSDKSecureChannelGenerateResponse(0, messageString);
        } catch (UtilitiesSDKException e) {
            // Catch and return all the UtilitiesSDKExceptions.
            return new UtilitiesSDKSecureChannelGenerateResponse(e.getReturnErrorCode());
        } catch (Exception e) {
            // Catch and return all the unchained exceptions.
            return new UtilitiesSDKSecureChannelGenerateResponse(-4299, e);
        }
    }

    /**
     * Encodes the first three characters of the serial number.
     *
     * @param serialNumber
     *            The serial number.
     * @param secureChannelHexaData
     *            The StringBuffer to which to append the hexadecimal notation
     *            of the first three characters of the serial number.
     * @throws UtilitiesSDKException
     *             if the prefix contains characters that are neither digits,
     *             upper-case letters, space, equals, ampersand nor percent.
     */
    private static void encodeSerialPrefix(String serialNumber, StringBuffer secureChannelHexaData)
            throws UtilitiesSDKException {

        // The caller has checked the length is 10, so substring and charAt stay in range.
        String prefix = serialNumber.substring(0, 3);

        char firstChar = prefix.charAt(0);
        char secondChar = prefix.charAt(1);
        char thirdChar = prefix.charAt(2);

        // A character's index in this string is its base-40 digit, so reordering it changes every
        // encoded prefix.
        String validChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ =&%";

        int firstCharCode = validChars.indexOf(firstChar);
        int secondCharCode = validChars.indexOf(secondChar);
        int thirdCharCode = validChars.indexOf(thirdChar);

        if (firstCharCode == -1 || secondCharCode == -1 || thirdCharCode == -1) {
            throw new UtilitiesSDKException(-4221);
        }

        // Base 40: "ABC" gives 10*1600 + 11*40 + 12 = 16452 = 0x4044. The largest value, 63999
        // (0xF9FF), still fits in two bytes.
        int prefixCode = firstCharCode * 40 * 40 + secondCharCode * 40 + thirdCharCode;
        String prefixHexa = Integer.toHexString(prefixCode);
        StringBuffer prefixStringBuffer = new StringBuffer(prefixHexa);
        // toHexString drops leading zeros ("000" gives "0"); padding keeps the field at exactly 4
        // hex characters.
        while (prefixStringBuffer.length() < 4) {
            prefixStringBuffer.insert(0, '0');
        }
        secureChannelHexaData.append(prefixStringBuffer.toString());
    }

    /**
     * Encodes the 7 last digits of the serial number.
     *
     * @param serialNumber
     *            The serial number.
     * @param secureChannelHexaData
     *            The StringBuffer to which to append the hexadecimal notation
     *            of the last 7 digits of the serial number.
     * @throws UtilitiesSDKException
     *             if the suffix contains characters that are not digits.
     */
    private static void encodeSerialSuffix(String serialNumber, StringBuffer secureChannelHexaData)
            throws UtilitiesSDKException {

        String serialSuffix = serialNumber.substring(3);
        if (!UtilitiesSDK.isDecimal(serialSuffix)) {
            throw new UtilitiesSDKException(-4221);
        }

        // At most seven digits, so parseInt cannot overflow; 9999999 is 0x98967F, which fits in
        // three bytes.
        int serial = Integer.parseInt(serialSuffix);

        String serialHexaString = Integer.toHexString(serial);

        StringBuffer serialStringBuffer = new StringBuffer(serialHexaString);
        // Pads to 6 hex characters: suffix "0000255" gives "ff", written as "0000ff".
        while (serialStringBuffer.length() < 6) {
            serialStringBuffer.insert(0, '0');
        }
        secureChannelHexaData.append(serialStringBuffer.toString());
    }
}
