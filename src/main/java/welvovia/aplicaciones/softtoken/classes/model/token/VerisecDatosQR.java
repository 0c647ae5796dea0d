package welvovia.aplicaciones.softtoken.classes.model.token;

import android.util.Log;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenConstants;

public class VerisecDatosQR {
	private static final String LOGGER = VerisecDatosQR.class.getSimpleName();
	public static String []keyValues;
	public VerisecDatosQR(){
	}
	
	/**
	 * qrData[3] is the field count. Each field then appears as an id byte, a length byte and that
	 * many data bytes. For example, with count 2 and lengths 3 and 2, the ids sit at 4 and 9 and
	 * the lengths at 5 and 10. Returns null if there are fewer than 4 bytes or the count is
	 * negative.
	 */
	public static String[] obtenerCampos(byte[] qrData){
		
		int i;
		String arrFields[] = null;
		try {
			for(i=0; i<qrData.length; i++) {
				if(Server.ALLOW_LOG) Log.i(LOGGER,"i:"+i+"|value:"+qrData[i]);
			}
			//verifica el largo minimo del arreglo
			if(qrData.length >= 4 && qrData[3] >= 0){
				//el elemento en la posicion 3 contiene el numero de campos
				arrFields = new String[qrData[3]];
				// keyValues is static and replaced on each call that passes the length check.
				keyValues = new String[qrData[3]];
				//desde donde empiezan las respuestas
				i=3;
				//ciclo emtre las respuestas ya identificadas
				for(int c = 0; c < arrFields.length; c++) {
				arrFields[c] = "";
				//a partir de aqui se encuentran las cadenas con tamano a partir del tercer elemento
				//empiezan las cadenas
					i += 2;//se obtiene la cantidad de caracteres que vienen en la cadena
					// On truncated input the current field stays "" and later entries stay null.
					if(i >= qrData.length) {
						break;
					}
					int fieldLength = qrData[i];
					if(fieldLength > 0) {
						if(Server.ALLOW_LOG) System.out.println("i = " + i);
						if(Server.ALLOW_LOG) System.out.println("Length cadena " + (c+1) + " - " + qrData[i]);
						//vericando que en la lectura del array se realiza el id de el campo que llega en caso se necesario
						//guardar dicho valor
						keyValues[c] = Integer.toString(qrData[i-1]);
						byte[] sub = new byte[qrData[i]];//el siguiente elemento despues del tamano contiene el tamano de la cadena que viene
						i++;
						if(i + sub.length > qrData.length) {
							break;
						}
						for(int a = 0; a < sub.length; a++){
							sub[a] = qrData[a+i];
						}
						
						String str = new String(sub);
						
						arrFields[c] += str;
						i +=(sub.length - 1);
					}
				}
			}

		} catch(Exception e) {
	           if(Server.ALLOW_LOG) Log.i(LOGGER," CADENA INCORRECTA");
	           if(Server.ALLOW_LOG) Log.i(LOGGER,e.toString());

		}
		
		return arrFields;
	}
	/**
	 * Joins the fields, removes every space and pads with '0' up to 64 characters. Longer results
	 * are not cut, and a null field array gives 64 zeros.
	 */
	public static String generarChallage(byte[] bData)
	{
		String challenge = null;
		String [] arrFields;
		arrFields = VerisecDatosQR.obtenerCampos(bData); 
		String str = new String();

		//Se concatenan los campos
		if(arrFields != null) {
			for(int i=0; i<arrFields.length; i++)
			{
				if(arrFields[i] != null) str += arrFields[i];
			}
		}
		challenge = str.replace(" ", "");
		challenge = challenge.trim();
		if(Server.ALLOW_LOG) Log.i(LOGGER," stoken :: old challenge: "+str);
		if(Server.ALLOW_LOG) Log.i(LOGGER," stoken :: new challenge: "+challenge);
		for(int i = challenge.length(); i < SofttokenConstants.VERISEK_CHALLENGE_LENGTH; i++){//escribir 0 al final para completar 64 lugares
			challenge += "0";
		}
		return challenge;
	}

}
