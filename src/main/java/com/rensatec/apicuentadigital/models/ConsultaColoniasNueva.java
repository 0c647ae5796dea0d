/*
 * Turns the response object of a parsed JSON reply into a ConsultaColonias. The colonias array
 * becomes a list of options led by a placeholder, and the code, delegacion and entidad strings are
 * copied only when their keys are present. Absent keys leave the matching fields as they were.
 */
package com.rensatec.apicuentadigital.models;

import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.io.ParserJSON;
import com.rensatec.apicuentadigital.io.ParsingException;
import com.rensatec.apicuentadigital.io.ParsingHandler;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultaColoniasNueva implements ParsingHandler{

	private ConsultaColonias consultaColonias;
	
	public ConsultaColoniasNueva() {
		consultaColonias =  new ConsultaColonias();
	}
	
	
	public ConsultaColonias getConsultaColonias() {
		return consultaColonias;
	}


	public void setConsultaColonias(ConsultaColonias consultaColonias) {
		this.consultaColonias = consultaColonias;
	}


	@Override
	public void process(ParserJSON parser) throws IOException,
			ParsingException {
		JSONObject objet = parser.parserNextObject(Constants.TAG_RESPONSE);
		try {
			JSONArray array;
			
			if (objet.has(Constants.TAG_COLONIAS)) {
				array = objet.getJSONArray(Constants.TAG_COLONIAS);
				// The array has one slot more than the JSON array, for the placeholder:
				// ["Centro","Roma"] becomes ["Selecciona","Centro","Roma"], and an empty array
				// gives just the placeholder.
				String[] items = new String[array.length()+1];
				
				// first entry is the placeholder option
				for (int i = 0; i < array.length()+1; i++) {
					if(i==0){
						items[i] = "Selecciona";
					}else{
					// Index i-1 shifts each element one slot right, past the placeholder. Elements
					// are stored through toString, so entries that are not strings are kept as
					// their JSON text.
					items[i] = array.get(i-1).toString();
					}
				}
				consultaColonias.setColonias(items);
			}
			if (objet.has(Constants.TAG_CODE)) {
				consultaColonias.setCode(objet.getString(Constants.TAG_CODE));
			}
			if (objet.has(Constants.TAG_DELEGACION)) {
				consultaColonias.setDelegacion(objet.getString(Constants.TAG_DELEGACION));
			}
			if (objet.has(Constants.TAG_ENTIDAD)) {
				consultaColonias.setEntidad(objet.getString(Constants.TAG_ENTIDAD));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
