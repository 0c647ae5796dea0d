/*
 * Reads the raw body of an HTTP response into the response service's string without parsing it.
 * transformResponse reads on a 200 with a body, on any status with a body when the target class's
 * simple name is LoginData or Class, or on a 430. getEntity picks the charset, reads every line
 * and cleans special characters.
 */
package welvovia.aplicaciones.commservice.response;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;

import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.commons.Utilities;

public class Adapter implements IAdapter {

	/* (non-Javadoc)
	 * @see welvovia.aplicaciones.commservice.response.IAdapter#transformResponse(welvovia.aplicaciones.commservice.response.IResponseService, java.lang.Class)
	 */
	@Override
	public void transformResponse(IResponseService response, Class<?> objResponse) throws IllegalStateException, IOException, JSONException {
		 if ( response.getResponse().getStatusLine().getStatusCode() == 200 && response.getResponse().getEntity() != null) {				 
			 		getEntity(response);
			}else if( (objResponse.getSimpleName().equals("LoginData") || objResponse.getSimpleName().equals("Class")) && response.getResponse().getEntity() != null ) {
				getEntity(response);
			} else if( response.getResponse().getStatusLine().getStatusCode() == 430 ) {
				getEntity( response );
			}
	}
	
	private void getEntity(IResponseService response) throws IllegalStateException, IOException, JSONException{
		BufferedReader reader = null;
				if (response.getResponse().getAllHeaders()!= null && response.getResponse().getAllHeaders().length>0 ) {
					// ISO-8859-1 is used only when the second header's text equals that exact
					// content-type string or there are no headers at all; otherwise UTF-8.
					if(response.getResponse().getAllHeaders().length>1 && response.getResponse().getAllHeaders()[1].toString().equals("content-type: text/html;charset=ISO-8859-1"))
						reader = new BufferedReader(new InputStreamReader( response.getResponse().getEntity().getContent(), "ISO-8859-1"));
					else
						reader = new BufferedReader(new InputStreamReader( response.getResponse().getEntity().getContent(), "UTF-8"));
				} else {
					reader = new BufferedReader(new InputStreamReader( response.getResponse().getEntity().getContent(), "ISO-8859-1"));
				}

				StringBuffer builder = new StringBuffer();
				String line = "";
				String res = "";
				
				try {
					// readLine strips line terminators, so lines are joined with no separators;
					// the initial empty line adds nothing.
					while(line != null){
						builder.append(line);
						line = reader.readLine();
					}
					res=Utilities.replaceSpecialCharacters(builder);

					if (CommContext.allowLog) Log.d("APIComm:Adapter", res);
				} catch (IOException e) {
					if (CommContext.allowLog) Log.e("APIComm:Adapter", e.getMessage());
				} finally {
					reader.close();
				}
				// If reading fails midway, the IOException is only logged and res stays empty.
				response.setResponseString(res);
	}
}
