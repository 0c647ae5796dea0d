package com.cyvevex.digipass.sdk.utils.utilities.sc;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKConstants;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;
import com.cyvevex.digipass.sdk.utils.utilities.responses.UtilitiesSDKSecureChannelParseResponse;

/**
 * This class contains methods to parse a Secure Channel message.
 * <p>
 * This class provides methods to:
 * <ul>
 * <li>{@link #parseSecureChannelMessage parse a Secure Channel message}</li>
 * </ul>
 * </p>
 *
 */
public class UtilitiesSDKSecureChannelMessageParser implements UtilitiesSDKConstants {

    /**
     * Parses a Secure Channel message.
     * <p>
     * This method will return an object containing all the information related
     * to the message.
     * </p>
     * <p>
     * Note that the parsing is stopped in case of invalid data.
     *
     *
     * @param scMessage
     *            The message as a hexadecimal string
     * @return an object containing all the information related to the message
     */
    public static UtilitiesSDKSecureChannelParseResponse parseSecureChannelMessage(String scMessage) {
        // Every failure comes back as an error code in the response; unexpected exceptions map to
        // -4299.
        try {
            if (scMessage == null) {
                throw new UtilitiesSDKException(-4213);
            }
            if (!UtilitiesSDK.isHexaDecimal(scMessage)) {
                throw new UtilitiesSDKException(-4214);
            }

            UtilitiesSDKSecureChannelMessage message = new UtilitiesSDKSecureChannelMessage();

            // Store the whole message.
            message.rawData = scMessage;

            // Get flags. Pay attention to the difference between the hexadecimal string and the buffdata.
            byte[] buffdata = UtilitiesSDK.hexaToBytes(scMessage);

            // 15 bytes is the fixed header: 2 flag bytes, 2 prefix bytes, 3 suffix bytes and 8
            // nonce bytes.
            if (buffdata.length < 15) {
                throw new UtilitiesSDKException(-4215);
            }

            // Top 4 bits are the version, the next 6 the message type, the low 6 the protection
            // type: 4225 (0x1081) gives 1, 2 and 1.
            int messageFlagsTemp = bytesToInt(buffdata, 0, 2);
            message.protocolVersion = (byte) (messageFlagsTemp >> 12 & 0x0F);
            message.messageType = (byte) (messageFlagsTemp >> 6 & 0x3F);
            message.protectionType = (byte) (messageFlagsTemp & 0x3F);
            // encrypted is true only for protection type 1, not for 17.
            message.encrypted = (message.protectionType == (byte) 1);

            // Serial number prefix
            int serialNumberTemp = bytesToInt(buffdata, 2, 2);
            char[] serialNumberArray = new char[3];
            // Base-40 decoding: 16452 gives third 12, then 16440 / 40 = 411, second 411 % 40 = 11,
            // first (411 - 11) / 40 = 10, that is "ABC". A two-byte value above 63999 gives a
            // first digit of 40, past the alphabet, and ends in the -4299 response.
            int thirdChar = serialNumberTemp % 40;
            serialNumberTemp -= thirdChar;
            int secondChar = (serialNumberTemp / 40) % 40;
            int firstChar = (serialNumberTemp / 40) - secondChar;
            firstChar = firstChar / 40;
            serialNumberArray[0] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ &=%".charAt(firstChar);
            serialNumberArray[1] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ &=%".charAt(secondChar);
            serialNumberArray[2] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ &=%".charAt(thirdChar);
            String serialNumberPrefix = String.valueOf(serialNumberArray);

            // Serial number suffix
            serialNumberTemp = bytesToInt(buffdata, 4, 3);
            // Three bytes can hold up to 16777215; only values of at most seven decimal digits
            // form a suffix.
            if ((serialNumberTemp < 0) || (serialNumberTemp > 9999999)) {
                throw new UtilitiesSDKException(-4214);
            }
            String temp = String.valueOf(serialNumberTemp);

            StringBuffer serialNumberSuffixStringBuffer = new StringBuffer();
            // Restores leading zeros so the serial number is always 10 characters: 255 becomes
            // "0000255".
            for (int i = 0; i < (7 - temp.length()); i++) {
                serialNumberSuffixStringBuffer.append("0");
            }

            message.serialNumber = serialNumberPrefix + serialNumberSuffixStringBuffer.toString() + temp;

            // Get nonce
            byte[] nonce = new byte[8];
            // The nonce occupies bytes 7 to 14, right after the serial number.
            System.arraycopy(buffdata, 7, nonce, 0, 8);
            message.nonce = UtilitiesSDK.bytesToHexa(nonce);

            // Detect incoherent length
            int minimum_length;
            // Each message type has its own minimum total length in bytes; other types need only
            // the header.
            switch (message.messageType) {
            case 0:
                minimum_length = 54;
                break;
            case 1:
                minimum_length = 37;
                break;
            case 2:
                minimum_length = 17;
                break;
            default:
                minimum_length = 15;
                break;
            }

            // Protection types 1 and 17 add room for the 8-byte tag.
            if (message.protectionType == 1 || message.protectionType == 17) {
                minimum_length = minimum_length + 8;
            }

            if (buffdata.length < minimum_length) {
                throw new UtilitiesSDKException(-4215);
            }

            // Get data: contains protected data in case of protection specified
            int residualLength;
            // Any non-zero protection type reserves the last 8 bytes as the tag, not only 1 and
            // 17.
            if (message.protectionType == 0) {
                residualLength = 0;
            } else {
                // the last 8 bytes represent the authentication tag
                residualLength = 8;
            }
            if (buffdata.length < 15 + residualLength) {
                throw new UtilitiesSDKException(-4215);
            }

            // The body runs from offset 15 (7 flag and serial bytes plus 8 nonce bytes) up to the
            // tag, if any; it is empty when nothing lies between.
            byte[] bufferData = new byte[buffdata.length - 7 - 8 - residualLength];
            System.arraycopy(buffdata, 15, bufferData, 0, buffdata.length - 7 - 8 - residualLength);
            message.body = UtilitiesSDK.bytesToHexa(bufferData);

            // Get tag
            if (message.protectionType != 0) {
                byte[] tag = new byte[8];
                System.arraycopy(buffdata, buffdata.length - 8, tag, 0, 8);
                message.authenticationTag = UtilitiesSDK.bytesToHexa(tag);
            }

            // Return parsed message
            return new UtilitiesSDKSecureChannelParseResponse(0, message);
        } catch (UtilitiesSDKException e) {
            // Catch and return all the UtilitiesSDKExceptions.
            return new UtilitiesSDKSecureChannelParseResponse(e.getReturnErrorCode());
        } catch (Exception e) {
            // Catch and return all the unchained exceptions.
            return new UtilitiesSDKSecureChannelParseResponse(-4299, e);
        }
    }

    /**
     * Extracts an int with an offset from a byte array in big-endian way.
     *
     * @param data
     *            the data from which the int must be taken.
     * @param offset
     *            the offset in the data to extract.
     * @param length
     *            the expected length of the int.
     * @return the int extracted from the byte array data.
     */
    private static int bytesToInt(byte[] data, int offset, int length) {
        int answer = 0;
        for (int i = offset; i < offset + length; i++) {
            // (data[i] + 256) % 256 turns the signed byte into 0..255, and each byte is shifted 8
            // bits per following byte, so {0x10, 0x81} gives 4225. With a length of at most 3 the
            // result stays non-negative.
            answer += (((data[i] + 256) % 256) << (((length - i + offset) - 1) << 3));
        }
        return answer;
    }
}
