/*
 * Parses hexadecimal secure-messaging strings into data objects: signature-request bodies into
 * TransactionData, deactivation bodies into DeactivationData and credentials messages into
 * CredentialsData. Each public method checks the input's shape first (non-empty, hexadecimal, even
 * or exact length) and then reads fields at fixed character positions. Failures surface as
 * SecureMessagingSDKException with a negative code. Exceptions the methods raise themselves are
 * rethrown unchanged, and other runtime exceptions are mapped to a parse code or wrapped as -4800.
 * The credentials parser walks the string one field at a time through readLengthPrefixedText and
 * advances past each decoded field itself.
 */
package com.cyvevex.message.client;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.message.client.obfuscated.a;
import com.cyvevex.message.exception.SecureMessagingSDKException;
import com.cyvevex.message.model.FormattedText;
import com.cyvevex.message.model.KeyValue;

import java.io.UnsupportedEncodingException;

public class SecureMessagingSDKClient
{
	public final static String VERSION = "4.20.1";
	
	/**
	 * <p>Parses a secure messaging's BODY TYPE 1 (Signature request) datagram and returns a TransactionData object.</p>
	 * <br>
	 * @param bodyTransactionRequest The secure messaging's BODY TYPE 1 (Signature request) datagram, as a hexadecimal string<br>
	 * @throws SecureMessagingSDKException with the corresponding error code if the string is empty or it does not represent a transaction<br>
	 * @return {@code TransactionData} the parsed transaction data<br>
	 */
	public static TransactionData parseBodyTransactionRequest(String bodyTransactionRequest) throws SecureMessagingSDKException
	{
		TransactionData transactionData = new TransactionData();

		try
		{
			if (UtilitiesSDK.isNullOrEmpty(bodyTransactionRequest))
				throw new SecureMessagingSDKException(-4842); // Empty body

			if(!UtilitiesSDK.isHexaDecimal(bodyTransactionRequest))
				throw new SecureMessagingSDKException(-4843); // INVALID_BODY_TRANSACTION_REQUEST (this is not an hexadecimal string)
			
			if (bodyTransactionRequest.length() % 2 != 0)
				throw new SecureMessagingSDKException(-4844); // Invalid body length

			if (bodyTransactionRequest.length() < 6)
				throw new SecureMessagingSDKException(-4845); // Message too short

			// reading the 6 app00 
			String app00Header = bodyTransactionRequest.substring(0, 6);
			// The six hex characters form a 24-bit value, so the first header byte sits in bits
			// 23-16 and no higher bits exist.
			int app00 = Integer.parseInt(app00Header, 16);
			int firstByte = app00 >> 16;
			// Example with first byte 0x4A (0100 1010): security version (0x40 >> 6) = 1, version
			// (0x08 >> 3) = 1, key index (0x4A & 7) + 1 = 3.
			transactionData.setAppSecurityVersion(((firstByte & 0xC0)) >> 6);
			transactionData.setVersion((byte) ((firstByte & 0x38) >> 3));
			byte keyIndex = (byte) ((firstByte & 0x7) + 1); // keyIndex is saved between 1-8
			transactionData.setCryptoIndex(keyIndex);

			// The shift leaves the first byte in bits 15-8, but the 0xF0 and 0x3 masks keep only
			// the second byte's bits.
			int secondByte = app00 >> 8;
			byte template = (byte) ((secondByte & 0xF0) >> 4);
			transactionData.setTemplateNumber(template);
			transactionData.setEncodingType((byte) (secondByte & 0x3));
			
			// Each flag is a single bit of the low byte: bit 7 down to bit 2, with bits 1-0 as the
			// font table index.
			int thirdByte = app00;
			transactionData.setShowMAC(((byte) ((thirdByte & 0x80) >> 7)) == 1);
			transactionData.setShowWarning(((byte) ((thirdByte & 0x40) >> 6)) == 1);
			transactionData.setAskApproval(((byte) ((thirdByte & 0x20) >> 5)) == 1);
			transactionData.setAskPIN(((byte) ((thirdByte & 0x10) >> 4)) == 1);
			transactionData.setShowData(((byte) ((thirdByte & 0x8) >> 3)) == 1);
			transactionData.setContainsHiddenField(((byte) ((thirdByte & 0x4) >> 2)) == 1);
			transactionData.setFontTableIndex((byte) (thirdByte & 0x3));

			String timeConditionAndData = bodyTransactionRequest.substring(6);

			int hiddenLength = 0;
			if (transactionData.containsHiddenField())
			{
				if (timeConditionAndData.length() < 2)
					throw new SecureMessagingSDKException(-4841); // INVALID_BODY_TRANSACTION_REQUEST (Error during parsing)

				String hiddenLengthStr = timeConditionAndData.substring(0, 2);
				// The prefix counts bytes, so it is doubled to count hex characters, plus 2 for
				// the prefix itself. For example, "05" gives 12, and the hidden field is the 5
				// bytes in characters 2 to 11.
				hiddenLength = (2 + (Integer.parseInt(hiddenLengthStr, 16) << 1));
				byte[] hiddenFieldBytes = UtilitiesSDK.hexaToBytes(timeConditionAndData.substring(2, hiddenLength));
				transactionData.setHiddenField(hiddenFieldBytes);
			}
			
			int decryptedDataOffsetInHexa = hiddenLength;
			// When there is no hidden field the offset stays 0, and everything after the header is
			// message data.
			String decryptedData = timeConditionAndData.substring(decryptedDataOffsetInHexa);
			
			int encoding = transactionData.getFontTableIndex();
			String messageStrEncoded = a.i(decryptedData);
			// Trailing whitespace is stripped so that padding does not end up in the last field.
			messageStrEncoded = messageStrEncoded.replaceAll("\\s+$","");
			
			transactionData.setMessageEncoded(messageStrEncoded);
	
			String[] splittedMessage = a.a(messageStrEncoded, "&");
			// One piece is free text (type 2). Two or more pieces are a title plus a body. An
			// empty split leaves the message type unset.
			if (splittedMessage.length == 1) // free text
			{
				transactionData.setMessageType(2);
				FormattedText freetext = FormattedText.parseText(splittedMessage[0], encoding);
				transactionData.setFreeText(freetext);
			}
			else if (splittedMessage.length > 1)
			{
				// title
				FormattedText title = FormattedText.parseText(splittedMessage[0], encoding);
				transactionData.setTitle(title);
				
				// Extract the message body
			    String messageBody = messageStrEncoded.substring(messageStrEncoded.indexOf('&') + 1);
				int nbEq = -1;
				if (messageBody.indexOf("=") != -1)
				{
					final String[] messageBodySplitted = a.a(messageBody, "=");
					nbEq = messageBodySplitted.length - 1;

					// A negative count means the split gave no pieces. This is accepted only when
					// the body is exactly "=", which leaves nbEq at 0, so no message type or
					// key/value array is set.
					if (nbEq < 0)
					{
						if (! "=".equals(messageBody))
							throw new SecureMessagingSDKException(-4841);
						else 
							nbEq = 0;
					}
						

					// Slot i-1 holds the pair from piece i. A piece whose split gives nothing
					// leaves a null slot.
					KeyValue[] keyValueArray = new KeyValue[splittedMessage.length - 1];
					if (nbEq != 0) {
						transactionData.setMessageType(0); // key/value type
							
						for (int i = 1; i < splittedMessage.length; i++)
						{
							String[] keyValueBinary = a.a( splittedMessage[i], "=");
							if (keyValueBinary.length == 0) 
								continue;
							
							FormattedText key = FormattedText.parseText(keyValueBinary[0], encoding);
							FormattedText val = new FormattedText();
							// A value is parsed only when the piece splits into exactly key and
							// value. Otherwise the key gets an empty FormattedText.
							if (keyValueBinary.length == 2) 
							{
								val = FormattedText.parseText(keyValueBinary[1], encoding);
							}
							
							final KeyValue keyValue = new KeyValue(key, val);
							keyValueArray[i - 1] = keyValue;
						}
						transactionData.setKeyValueArray(keyValueArray);
					}
				} 
				else
				{
					transactionData.setMessageType(1);
					// A challenge is always parsed with encoding 0 rather than the header's font
					// table index.
					FormattedText challenge = FormattedText.parseText(messageBody, 0);
					transactionData.setChallenge(challenge);
				}
			}
		}	
		catch (SecureMessagingSDKException sdkException)
		{
			// SDK exceptions are rethrown so that their specific codes are not replaced by the
			// generic -4800.
			throw sdkException;
		}
		catch (Exception exception)
		{
			// Runtime failures such as a hidden length larger than the remaining data end up here
			// as -4800.
			throw new SecureMessagingSDKException(-4800, exception);
		}
		
		return transactionData;
	}

	/**
	 * <p>Parses a secure messaging's BODY TYPE 0 Deactivation request datagram and returns a DeactivationData object.</p>
	 * <br>
	 * @param bodyDeactivateRequest The secure messaging's BODY TYPE 0 (Deactivation request) datagram, as a hexadecimal string<br>
	 * @throws SecureMessagingSDKException with the corresponding error code if the string is empty or invalid<br>
	 * @return {@code DeactivationData} the parsed deactivation data<br>
	 */
	public static DeactivationData parseBodyDeactivateRequest(String bodyDeactivateRequest) throws SecureMessagingSDKException
	{
		DeactivationData deactivationData = new DeactivationData();

		if (UtilitiesSDK.isNullOrEmpty(bodyDeactivateRequest))
			throw new SecureMessagingSDKException(-4842);
		
		if(bodyDeactivateRequest.length() != 4) // body type and sequence number, one byte (2 hex chars) each
		{
			throw new SecureMessagingSDKException(-4841);
		}
		
		if(!UtilitiesSDK.isHexaDecimal(bodyDeactivateRequest))
			throw new SecureMessagingSDKException(-4843);
		
		int bodyType = 0, sequenceNumber = 0;

		try
		{
			String bodyTypeStr = bodyDeactivateRequest.substring(0, 2);
			bodyType = Integer.parseInt(bodyTypeStr, 16);
			if (bodyType != 0)
				throw new SecureMessagingSDKException(-4841);
			
			deactivationData.setBodyType(bodyType);

			String sequenceNumberStr = bodyDeactivateRequest.substring(2, 4);
			sequenceNumber = Integer.parseInt(sequenceNumberStr, 16);
			// The byte is parsed as hex, so only 0x01-0x63 pass. For example, "0005" gives
			// sequence 5, while "0064" (100) and "0000" are rejected.
			if (sequenceNumber <= 0 || sequenceNumber > 99)
				throw new SecureMessagingSDKException(-4841);

			deactivationData.setSequenceNumber(sequenceNumber);		
		} 
		catch (SecureMessagingSDKException sdkException)
		{
			throw sdkException;			
		}
		catch (NumberFormatException numberFormatException)
		{
			throw new SecureMessagingSDKException(-4841);
		}
		catch (StringIndexOutOfBoundsException stringOOBException)
		{
			throw new SecureMessagingSDKException(-4841);			
		}
		catch (Throwable throwable)
		{
			throw new SecureMessagingSDKException(-4800, throwable);
		}
		
		return deactivationData;
	}

	/**
	 * Parses a credentials message made of a version followed by four length-prefixed hexadecimal texts.
	 * 
	 * @param credentialsString the credentials message
	 * @return the parsed credentials data
	 * @throws SecureMessagingSDKException if the message is empty or malformed
	 */
	public static CredentialsData parseCredentialsMessage(String credentialsString) throws SecureMessagingSDKException
	{
		try
		{
			if (UtilitiesSDK.isNullOrEmpty(credentialsString))
				throw new SecureMessagingSDKException(-4835);
			
			if (credentialsString.length() % 2 != 0)
				throw new SecureMessagingSDKException(-4836);

			if (credentialsString.length() < 2)
				throw new SecureMessagingSDKException(-4836);
			
			// 0 -> version
			String credentialsVersionStr = credentialsString.substring(0, 2);
			// The version is parsed as decimal, so a hex-looking byte such as "0A" throws
			// NumberFormatException, which maps to -4836.
			int credentialsVersion = Integer.parseInt(credentialsVersionStr);
			
			String stringtoParseString = credentialsString.substring(2);
			
			// 1 -> serverURL
			String serverURL = readLengthPrefixedText(stringtoParseString); 
			// The cursor moves past the two-digit prefix plus two hex characters per decoded
			// character. For example, "06616263" decodes to "abc" and 2 + 6 = 8 characters are
			// dropped.
			stringtoParseString = stringtoParseString.substring(2 + (2 * serverURL.length()));
			
			// 2 -> userID
			String userID = readLengthPrefixedText(stringtoParseString);
			stringtoParseString = stringtoParseString.substring(2 + (2 * userID.length()));						
			
			// 3 -> alias
			String alias = readLengthPrefixedText(stringtoParseString);
			stringtoParseString = stringtoParseString.substring(2 + (2 * alias.length()));
			
			// 4 -> appCustomization
			String appCustomization = readLengthPrefixedText(stringtoParseString);
			stringtoParseString = stringtoParseString.substring(2 + (2 * appCustomization.length()));
			
			// Any characters left after the fourth field make the message invalid.
			if (stringtoParseString.length() != 0)
				throw new SecureMessagingSDKException(-4836);
						
			return new CredentialsData(credentialsVersion, serverURL, userID, alias, appCustomization);			
		} 
		catch (NumberFormatException numberFormatException)
		{
			throw new SecureMessagingSDKException(-4836);
		}
		catch (IndexOutOfBoundsException indexOutOfBoundsException)
		{
			throw new SecureMessagingSDKException(-4836);
		}
		catch (SecureMessagingSDKException sdkException)
		{
			throw sdkException;
		}
		
		catch (Throwable throwable)
		{
			throw new SecureMessagingSDKException(-4800, throwable);
		}
	}
	
	/**
	 * Reads a two-digit decimal length counting hex characters, then decodes that many characters
	 * as UTF-8. For example, "044142..." has length 4, decodes "4142" and returns "AB". A length
	 * running past the end of the string, or a non-decimal prefix, gives -4836.
	 */
	private static String readLengthPrefixedText(String string) throws SecureMessagingSDKException
	{
		// 0 -> length (decimal, in hexadecimal characters)
		try
		{
			String lengthStr = string.substring(0, 2);
			int length = Integer.parseInt(lengthStr);

			// The bounds are checked explicitly so that an overlong length yields -4836 before
			// substring is called.
			if (length + 2 > string.length())
				throw new SecureMessagingSDKException(-4836);
			
			byte[] data = UtilitiesSDK.hexaToBytes(string.substring(2, 2 + length));
			return new String(data, "UTF-8");
		}
		catch (NumberFormatException numberFormatException)  {
			throw new SecureMessagingSDKException(-4836);
		}
		catch (UnsupportedEncodingException unsupportedEncodingException) {
			throw new SecureMessagingSDKException(-4836);
		}
		catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			throw new SecureMessagingSDKException(-4836);
		}
	}
}
