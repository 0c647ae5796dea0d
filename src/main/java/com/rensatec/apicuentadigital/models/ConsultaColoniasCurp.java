/*
 * Fills a ConsultaCurp from the response object of a parsed JSON reply: process takes the object
 * under TAG_RESPONSE, marks the result with code "200" and copies each person field whose key is
 * present. The instance owns its ConsultaCurp from construction, so callers read the parsed values
 * through getConsultaCurp after process returns.
 */
package com.rensatec.apicuentadigital.models;

import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.io.ParserJSON;
import com.rensatec.apicuentadigital.io.ParsingException;
import com.rensatec.apicuentadigital.io.ParsingHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

	public class ConsultaColoniasCurp implements ParsingHandler{

			private ConsultaCurp consultaCurp;
			
			public ConsultaColoniasCurp() {
				consultaCurp =  new ConsultaCurp();
			}
			
			
			public ConsultaCurp getConsultaCurp() {
				return consultaCurp;
			}


			public void setConsultaCurp(ConsultaCurp consultaCurp) {
				this.consultaCurp = consultaCurp;
			}


			@Override
			public void process(ParserJSON parser) throws IOException,
					ParsingException {
				JSONObject obj = parser.parserNextObject(Constants.TAG_RESPONSE);
				try {
					// The code is set before any field is read, so it stays "200" even when the
					// object holds none of the keys or a read below fails.
					consultaCurp.setCode("200");
					
					if (obj.has(Constants.TAG_AMATERNO)) {
						consultaCurp.setaMaterno(obj.getString(Constants.TAG_AMATERNO));
					}
					if (obj.has(Constants.TAG_APATERNO)) {
						consultaCurp.setaPaterno(obj.getString(Constants.TAG_APATERNO));
					}
					if (obj.has(Constants.TAG_CURPVALIDO)) {
						consultaCurp.setCurpValido(obj.getString(Constants.TAG_CURPVALIDO));
					}
					if (obj.has(Constants.TAG_NOMBRES)) {
						consultaCurp.setNombres(obj.getString(Constants.TAG_NOMBRES));
					}
					if (obj.has(Constants.TAG_SEXO)) {
						consultaCurp.setSexo(obj.getString(Constants.TAG_SEXO));
					}
					if (obj.has(Constants.TAG_FECHANAC)) {
						consultaCurp.setFechNac(obj.getString(Constants.TAG_FECHANAC));
					}
					if (obj.has(Constants.TAG_CVEENTIDADNAC)) {
						consultaCurp.setCveEntidadNac(obj.getString(Constants.TAG_CVEENTIDADNAC));
					}
					if (obj.has(Constants.TAG_CVE_CURP)) {
						consultaCurp.setCurp(obj.getString(Constants.TAG_CVE_CURP));
					}
				} catch (JSONException e) {
					// A failing getString stops the copying: fields copied before it keep their
					// new values, and the remaining fields keep what they held before.
					e.printStackTrace();
				}
				
			}
		}
