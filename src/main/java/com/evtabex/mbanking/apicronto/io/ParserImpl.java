/*
 * Reads a server response from a Reader as a series of entities separated by '*', and turns each
 * into a string as it reads. Line breaks are dropped, tabs become spaces, and '%' followed by two
 * hex digits becomes one character. parseResult reads a status entity first; for a warning or
 * error it then reads an optional "PE" entity and code, message and URL entities. parseNextValue
 * checks that an entity starts with a tag and returns the rest of it. When an optional tag does
 * not match, pauseReader and lastEntity hold that entity, so the next read returns it again
 * instead of reading more input.
 */
package com.evtabex.mbanking.apicronto.io;

import evtabex.api.common.io.Parser;
import evtabex.api.common.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.Result;

import java.io.IOException;
import java.io.Reader;

/**
 * Implementation of {@link Parser}.
 * 
 */
public class ParserImpl implements Parser{
	
	
	/**
	 * Status value: OK.
	 */
	public static final String STATUS_OK = "OK";
	
	/**
	 * Status value: AC.
	 */
	public static final String STATUS_OPTIONAL_UPDATE = "AC";
	
	/**
	 * Status value: A warning.
	 */
	public static final String STATUS_WARNING = "AVISO";
	
	/**
	 * Status value: An error.
	 */
	public static final String STATUS_ERROR = "ERROR";
	
	/**
	 * The status tag.
	 */
	private static final String STATUS_TAG = "ES";
	
	/**
	 * The message tag.
	 */
	private static final String MESSAGE_TAG = "ME";
	
	/**
	 * The code tag.
	 */
	private static final String CODE_TAG = "CO";
	
	/**
	 * The URL tag.
	 */
	private static final String URL_TAG = "UR";

	/**
	 * Size of a two-characters encoded text.
	 */
	private static final int CODE_SIZE = 2;
	
	/**
	 * Separator between tags.
	 */
	private static final char SEPARATOR_CHAR = '*';
	
	/**
	 * Character code separator.
	 */
	private static final char CODE_CHAR = '%';
	
	/**
	 * Reader for the server response.
	 */
	private Reader reader;
	
	/**
	 * Boolean to control the usage of pause reader
	 */
	private boolean pauseReader = false;
	
	/**
	 * Variable to control the last entity read to use with pause reader
	 */
	private String lastEntity = null;
	
	/**
	 * Buffer to read the file.
	 */
	private StringBuffer readBuffer;
	
	/**
	 * Buffer to read the code file.
	 */
	private StringBuffer codeBuffer;
	
	/**
	 * Creates a new parser.
	 * @param readerParam Reader for the server response.
	 */
	public ParserImpl(final Reader readerParam) {
		reader = readerParam;
		readBuffer = new StringBuffer();
		codeBuffer = new StringBuffer();
	}
	
	/**
	 * @see evtabex.api.common.io.Parser#parseResult()
	 */
	@Override
	public Result parseResult() throws IOException, ParsingException {
		Result result = null;
		
		// The status entity is mandatory: a first entity without the "ES" prefix throws
		// ParsingException. If input is already exhausted, status is null and the method returns
		// null.
		String status = parseNextValue(STATUS_TAG);
		
		if (status != null) {
			// Any status other than these four leaves result null.
			if (STATUS_OK.equals(status) || STATUS_OPTIONAL_UPDATE.equals(status)) {
				result = new Result(status, null, null);
				
			} else if (STATUS_WARNING.equals(status) || STATUS_ERROR.equals(status)) {
				String code, message;
				String url = null;
				// The "PE" value is read and discarded. If that entity has another prefix, it is
				// held and served again to the CO read below.
				parseNextValue("PE", false);
				code = parseNextValue(CODE_TAG);
				
				if(code != null){
					message = parseNextValue(MESSAGE_TAG);
				}else { 
					message = null;
				}
				
				// Only code MBANK1111 reads a further, mandatory "UR" entity and builds the
				// four-argument Result.
				boolean error = (null != code && code.equals("MBANK1111"));
				if(error){
					 url = parseNextValue(URL_TAG);	
					 result = new Result(status, code, message,url); 					 
				}else{
					 result = new Result(status, code, message);
				}		
			}
		}

		return result;
	}
	
	/**
	 * @see evtabex.api.common.io.Parser#parseNextEntity()
	 */
	@Override
	public String parseNextEntity() throws IOException, ParsingException {
		return parseNextEntity(false);
	}
	
	/**
	 * @see evtabex.api.common.io.Parser#parseNextEntity(boolean)
	 */
	@Override
	public String parseNextEntity(boolean throwOnEnd) throws IOException, ParsingException {
		// While paused, the held entity is returned without touching the reader. Only a tag match
		// in parseNextValue clears the pause.
		if(pauseReader) {
			return lastEntity;
		}
	
		synchronized (readBuffer) {
			readBuffer.setLength(0);
			
			char c, lastChar = ' ';
			int codeLength = 0;
			boolean end = false;
			boolean finished = false;
			int value;
			
			do {
				value = reader.read();
				
				if (value != -1) {
					c = (char)value;
					
					// A '*' ends the entity unless the previous character was '"'. In that case
					// the '*' is dropped and reading goes on.
					if (c == SEPARATOR_CHAR) {
						if (c != SEPARATOR_CHAR || lastChar != '"') {
							end = true;
							finished = true;
						} else {
							// A quoted separator is skipped.
							continue;
						}
						
					} else if (c == '\n' || c == '\r') {
						continue;
					} else {
						if (c == '\t') {
							c = ' ';
						}
						
						// The two characters after '%' are collected and parsed as hex. For
						// example, "ME%41B*" gives "MEAB", since 0x41 is 'A'. A non-hex pair makes
						// Integer.parseInt throw NumberFormatException.
						if (codeLength > 0) {
							codeBuffer.append(c);
							codeLength--;
							
							if (codeLength == 0) {
								String code = codeBuffer.toString();
								codeBuffer.setLength(0);
								
								int codeValue = Integer.parseInt(code, 16);
								
								readBuffer.append((char)codeValue);
							}
							
						} else if (c == CODE_CHAR) {
							codeLength = CODE_SIZE;
							codeBuffer.setLength(0);
							
							lastChar = c;
							
							continue;
							
						} else {
							readBuffer.append(c);
						}
					}
					
					lastChar = c;
				} else {
					finished = true;
				}
			} while (!finished);
			
			// An empty entity closed by '*' returns "" because end is true. Only an empty read at
			// end of input returns null or, with throwOnEnd, throws.
			if(readBuffer.length() <= 0 && !end) {
				if (throwOnEnd) {
					throw new ParsingException("End of input reached!");
				} else {
					lastEntity = null;
				}
			} else {
				lastEntity = readBuffer.toString();
			}
			
			readBuffer.setLength(0);
		}
	
		return lastEntity;
	}
	
	/**
	 * @see evtabex.api.common.io.Parser#parseNextValue()
	 */
	@Override
	public String parseNextValue() throws IOException, ParsingException {
		return parseNextEntity();
	}
	
	/**
	 * @see evtabex.api.common.io.Parser#parseNextValue(java.lang.String)
	 */
	@Override
	public String parseNextValue(String tag) throws IOException, ParsingException {
		return parseNextValue(tag, true);
	}
	
	/**
	 * @see evtabex.api.common.io.Parser#parseNextValue(java.lang.String, boolean)
	 */
	@Override
	public String parseNextValue(String tag, boolean mandatory) throws ParsingException, IOException {
		String result = null;
		
		String entity = parseNextEntity();
		
		if (entity != null) {
			if (tag != null) {
				if (entity.startsWith(tag)) {
					// The tag prefix is stripped: entity "COX12" with tag "CO" gives "X12". A
					// match also releases any paused entity.
					result = entity.substring(tag.length()); 
					pauseReader = false;
					lastEntity = null;
				} else if (mandatory) {
					throw new ParsingException(new StringBuffer("Tag ").append(tag).append(" not found in ").append(entity).toString());
				} else {
					// An optional mismatch returns null and keeps the entity for the next
					// parseNextEntity call.
					pauseReader = true;
					lastEntity = entity;
				}
			} else {
				throw new ParsingException("Invalid tag!");
			}
		}
		
		return result;
	}
	
	/**
	 * @see evtabex.api.common.io.Parser#entityValue(java.lang.String, java.lang.String)
	 */
	@Override
	public String entityValue(String entity, String tag) throws IOException {
		String result = null;
		
		if(entity != null && tag != null) {
			// Only a prefix match counts; a tag found later in the entity yields null.
			if (entity.startsWith(tag)) {
				result = entity.substring(tag.length()); 
			} 
		}
		
		return result;
	}
	
	/**
	 * @see evtabex.api.common.io.Parser#valueAsInt(java.lang.String, int)
	 */
	@Override
	public int valueAsInt(String value, int defaultValue) {
		int result = defaultValue;
		
		if(value != null) {
			try {
				// Whitespace around the value is trimmed, so "12 " gives 12, while "1a" keeps
				// defaultValue.
				result = Integer.parseInt(value.trim());
			} catch (NumberFormatException ex) {
				// Keep the default value.
			}
		}
		
		return result;
	}
}
